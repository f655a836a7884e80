/*
 * Static lifecycle hooks for the host activity's matching callbacks. Each one logs its own name
 * through DebugLog, then calls the static method of the same name on SDKControler, passing any
 * intent or result arguments through unchanged. No state is kept here, so the order of calls is
 * whatever order the activity delivers them in.
 */
package net.alvinex.sdk.api;

import android.content.Intent;

import net.alvinex.sdk.api.common.SDKControler;
import net.alvinex.sdk.util.DebugLog;

/**
 * 生命周期处理
 */
public abstract class AbsPlatform {
	
	public static void onCreate() {
		DebugLog.debug("onCreate.");
		SDKControler.onCreate();
	}
	
	public static void onStart() {
		DebugLog.debug("onStart.");
		SDKControler.onStart();
	}
	
	public static void onResume() {
		DebugLog.debug("onResume.");
		SDKControler.onResume();
	}

	public static void onRestart() {
		DebugLog.debug("onRestart.");
		SDKControler.onRestart();
	}
	
	public static void onBackPressed() {
		DebugLog.debug("onBackPressed.");
		SDKControler.onBackPressed();
	}

	public static void onNewIntent(Intent intent) {
		DebugLog.debug("onNewIntent.");
		SDKControler.onNewIntent(intent);
	}
	
	public static void onPause() {
		DebugLog.debug("onPause.");
		SDKControler.onPause();
	}
	
	public static void onStop() {
		DebugLog.debug("onStop.");
		SDKControler.onStop();
	}
	
	public static void onDestroy() {
		DebugLog.debug("onDestroy.");
		SDKControler.onDestroy();
	}

	/**
	 * The request code, result code and data all reach SDKControler as given; none of them is
	 * checked here.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.debug("onActivityResult.");
		SDKControler.onActivityResult(requestCode, resultCode, data);
	}
	
}
