/*
 * Base plugin that leaves every lifecycle callback empty and reports no splash. If showSplash is
 * called anyway, it launches the game straight away. Subclasses override only the hooks they need.
 */
package net.alvinex.sdk.api.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.alvinex.sdk.api.AbsSDKPlugin;

/**
 * 插件默认实现：生命周期空实现，无闪屏
 */
public abstract class DefaultSDKPlugin extends AbsSDKPlugin {

	public DefaultSDKPlugin(Context context) {
		super(context);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public boolean isSplashAvailable() {
		return false;
	}

	@Override
	public void showSplash(Activity activity) {
		// With no splash available, this just starts the game launch activity through SDKHelper.
		SDKHelper.startGameLaunchActivity(activity);
	}
}
