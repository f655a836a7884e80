/*
 * Delivers SDK events to the registered ISDKEventHandler on the main thread, and for event code 1
 * also starts a platform update check and schedules a service-message screen. dispatchEvent queues
 * a message with the code in arg1 and the Bundle in obj. handleMessage then looks up the handler
 * from SdkCore when the message is delivered.
 */
package com.zenlanor.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlanor.sdk.api.ISDKEventHandler;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.dialog.ServiceMsgActivity;

/**
 * 
 * SDK事件分发
 * 
 */

public final class EventDispatcher {

	/**
	 * Bound to the main looper, so handleEvent and posted runnables run on the UI thread whichever
	 * thread called in.
	 */
	protected static Handler mainHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				ISDKEventHandler handler = SdkCore.getEventHandler();
				if (handler != null) {
					int code = msg.arg1;
					Bundle data = (Bundle) msg.obj;
					if (data != null) {
						User user = (User) data.getSerializable("extra_user");
						if (user != null) {
							// Replaces the user in the caller's own Bundle, because msg.obj is the
							// same object that was passed to dispatchEvent.
							data.putSerializable("extra_user", user.copySimpleUser());
						}
					}

					try {
						handler.handleEvent(code, data);
					} catch (Exception e) {
					}
				}
				break;
			}
		};
	};

	public static void dispatchEvent(int code, Bundle params) {
		mainHandler.obtainMessage(1, code, 0, params).sendToTarget();
		// Runs on the caller's thread right away, not through the message queue.
		showServiceMessage(code, params);
	}

	public static void runOnMain(Runnable r) {
		mainHandler.post(r);
	}

	public static void runOnMainDelayed(Runnable r, long delay) {
		mainHandler.postDelayed(r, delay);
	}

	private static void showServiceMessage(int code, Bundle params) {
		switch (code) {
		case 1:
			DownloadWorker.getInstance().checkPlatformUpdate();

			final String serviceMsg = SettingsCache.getString("service_msg");
			if (!TextUtils.isEmpty(serviceMsg)) {
				// The context is read when the runnable fires six seconds later, so a null context
				// at that point means no screen is shown.
				runOnMainDelayed(new Runnable() {
					@Override
					public void run() {
						Context context = SdkCore.getContext();
						if (context != null) {
							Intent intent = new Intent(context, ServiceMsgActivity.class);
							intent.putExtra("key_msg", serviceMsg);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				}, 6000);// 6秒
			}
			break;
		}
	}
}
