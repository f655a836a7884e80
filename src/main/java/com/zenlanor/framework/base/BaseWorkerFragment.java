/*
 * A Fragment with a background HandlerThread and a main-looper Handler, each dispatching to an
 * overridable method that does nothing by default. It also gets an optional broadcast receiver. In
 * onActivityCreated, setupActions collects action strings and a receiver for them is registered on
 * the activity. onDestroyView unregisters it, and onDestroy clears both queues and stops the
 * thread. The obtain and send helpers pair up per queue, so a message obtained from one handler is
 * delivered to that same handler.
 */
package com.zenlanor.framework.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

/**
 * 带后台工作线程的Fragment：后台消息在工作线程处理，界面消息在主线程处理，
 * 并接收setupActions中登记的广播.
 */
public class BaseWorkerFragment extends Fragment {

	/**
	 * Kept so onDestroy can stop it.
	 */
	private HandlerThread workerThread;
	private Handler backgroundHandler;
	private Handler uiHandler;
	/**
	 * Null whenever no receiver is registered; the null check doubles as the registered flag.
	 */
	private BroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		workerThread = new HandlerThread("fragment worker:" + getClass().getSimpleName());
		// Must be started before getLooper below can return its looper.
		workerThread.start();
		backgroundHandler = new Handler(workerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleBackgroundMessage(msg);
			}
		};
		uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleUiMessage(msg);
			}
		};
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 视图已创建，开始接收广播
		ArrayList<String> actions = new ArrayList<String>();
		// Subclasses fill the list; an empty list means no receiver is created.
		setupActions(actions);
		// The null check stops a second registration if onActivityCreated runs again before
		// onDestroyView.
		if (receiver == null && !actions.isEmpty()) {
			IntentFilter filter = new IntentFilter();
			for (String action : actions) {
				filter.addAction(action);
			}
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					handleBroadcast(context, intent);
				}
			};
			// Registered on the activity, so it must be unregistered through the same activity.
			getActivity().registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			// Cleared so a later onActivityCreated, for example after the view is recreated, can
			// register again.
			receiver = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The main looper keeps running, so pending UI messages must be removed or they would
		// reach a destroyed fragment.
		uiHandler.removeCallbacksAndMessages(null);
		backgroundHandler.removeCallbacksAndMessages(null);
		// After quit, the background send helpers return false because the looper no longer
		// accepts messages.
		workerThread.quit();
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

	/**
	 * 登记需要接收的广播
	 */
	public void setupActions(ArrayList<String> actions) {
	}

	/**
	 * 处理登记的广播
	 */
	public void handleBroadcast(Context context, Intent intent) {
	}

	protected Message obtainBackgroundMessage() {
		return backgroundHandler.obtainMessage();
	}

	protected boolean sendBackgroundMessage(Message msg) {
		// Returns false if the message could not be queued, for example after onDestroy.
		return backgroundHandler.sendMessage(msg);
	}

	protected Message obtainUiMessage() {
		return uiHandler.obtainMessage();
	}

	protected boolean sendUiMessage(Message msg) {
		return uiHandler.sendMessage(msg);
	}

	protected boolean sendEmptyUiMessage(int what) {
		return uiHandler.sendEmptyMessage(what);
	}

	protected void hideSoftInput(Activity activity) {
		// Does nothing when no view has focus, because the focused view's window token is needed
		// to hide the keyboard.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
