/*
 * Launcher-style activity that initializes PluginManager with itself and fetches the splash
 * plugin, then either shows that plugin's splash or finishes at once when no splash is available.
 */
package net.alvinex.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import net.alvinex.sdk.api.common.ISplashPlugin;
import net.alvinex.sdk.core.PluginManager;

/**
 * 带闪屏Activity
 */
public class SplashActivity extends Activity {

	private ISplashPlugin splashPlugin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PluginManager.init(this);
		splashPlugin = PluginManager.getSplashPlugin();
		if (!splashPlugin.isSplashAvailable()) {
			finish();
			return;
		}
		splashPlugin.showSplash(this);
	}
}
