/*
 * Routes tasks and event codes onto the Android main thread through one main-Looper Handler,
 * delivering events to SDKControler's current event handler.
 */
package net.alvinex.sdk.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import net.alvinex.sdk.api.IEventHandler;
import net.alvinex.sdk.api.common.SDKControler;

/**
 * 在主线程执行任务、向游戏发送事件
 */
public class EventDispatcher {

	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	public static void dispatch(Runnable task) {
		// On the main thread the task runs inline, before dispatch returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			mHandler.post(task);
		}
	}

	public static void post(Runnable task) {
		// Always queues, even on the main thread, so the task runs later.
		mHandler.post(task);
	}

	public static void dispatch(final int eventCode, final Bundle data) {
		dispatch(new Runnable() {
			@Override
			public void run() {
				IEventHandler handler = SDKControler.getEventHandler();
				if (handler == null) {
					return;
				}
				try {
					handler.handleEvent(eventCode, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
