/*
 * Gives a subclass two message queues. One runs on a dedicated HandlerThread named after the
 * subclass, and the other runs on the main looper. Each queue dispatches to an overridable handler
 * method that does nothing by default. Subclasses queue background work with
 * sendEmptyBackgroundMessage and reply to the main thread with obtainUiMessage followed by
 * sendToTarget.
 */
package com.zenlanor.framework.base;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 不依附界面组件的后台工作者：后台消息在工作线程处理，界面消息在主线程处理.
 */
public class BaseWorker {

	private Handler backgroundHandler;
	private Handler uiHandler;

	protected BaseWorker(Context context) {
		HandlerThread workerThread = new HandlerThread("worker:" + getClass().getSimpleName());
		// The thread must be started before getLooper, which waits for a started thread to prepare
		// its looper.
		workerThread.start();
		backgroundHandler = new Handler(workerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleBackgroundMessage(msg);
			}
		};
		// Bound to the main looper, so handleUiMessage always runs on the main thread whichever
		// thread sends.
		uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleUiMessage(msg);
			}
		};
	}

	/**
	 * 处理后台消息(工作线程)
	 */
	public void handleBackgroundMessage(Message msg) {
	}

	/**
	 * 处理界面消息(主线程)
	 */
	public void handleUiMessage(Message msg) {
	}

	protected Message obtainUiMessage() {
		return uiHandler.obtainMessage();
	}

	/**
	 * Returns false if the message could not be queued.
	 */
	protected boolean sendEmptyBackgroundMessage(int what) {
		return backgroundHandler.sendEmptyMessage(what);
	}
}
