/*
 * Lets a component report whether a splash is available and show it on an activity.
 */
package net.alvinex.sdk.api.common;

import android.app.Activity;

public interface ISplashPlugin {
	boolean isSplashAvailable();

	void showSplash(Activity activity);
}
