/*
 * Shows custom-layout toasts from any thread by posting to a main-looper Handler. show uses a
 * one-line layout and showWithTitle a two-line one; both inflate and display with SdkCore's
 * context.
 */
package com.zenlanor.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.sdk.core.SdkCore;

/**
 * 提示：可在任意线程调用，在主线程显示
 * 
 */
public class ToastUtil {

	/**
	 * Bound to the main looper when the class loads, so posted work always runs on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void show(final CharSequence text) {
		// Null or empty text shows nothing. showWithTitle has no such check.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				View view = inflate(ResourceIds.Layout.cyLayoutToastTitle1);
				((TextView) view.findViewById(ResourceIds.Id.cyTitle1)).setText(text);
				showView(view);
			}
		});
	}

	public static void showWithTitle(final CharSequence title, final CharSequence text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				View view = inflate(ResourceIds.Layout.cyLayoutToastTitle2);
				((TextView) view.findViewById(ResourceIds.Id.cyTitle1)).setText(title);
				((TextView) view.findViewById(ResourceIds.Id.cyTitle2)).setText(text);
				showView(view);
			}
		});
	}

	private static View inflate(int layoutId) {
		return LayoutInflater.from(SdkCore.getContext()).inflate(layoutId, null);
	}

	private static void showView(View view) {
		Context context = SdkCore.getContext();
		Toast toast = new Toast(context);
		// Both kinds of toast use the short duration.
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
