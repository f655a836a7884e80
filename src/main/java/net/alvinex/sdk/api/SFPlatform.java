/*
 * Static entry point that sends game calls to the SDK. init records whether SDKControler.init
 * succeeded, and it passes this class's version constants along. login, pay, exit and onGameEvent
 * each check that flag first, and show a toast and return if init has not succeeded. Otherwise
 * they wrap the real work in a Runnable for EventDispatcher, so the plugin call runs wherever the
 * dispatcher runs it and not always inside the caller's frame. The version, debug, login and user
 * getters only read state held by SDKControler and SDKHelper.
 */
package net.alvinex.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import net.alvinex.sdk.api.common.SDKControler;
import net.alvinex.sdk.api.common.SDKHelper;
import net.alvinex.sdk.core.EventDispatcher;
import net.alvinex.sdk.core.OutOrderIdProvider;
import net.alvinex.sdk.util.DebugLog;
import net.alvinex.sdk.util.DeviceUtils;
import net.alvinex.sdk.util.ToastHelper;

/**
 * SDK主类
 */
public class SFPlatform extends AbsPlatform {

	private static final int SDK_VERSION_CODE = 104;
	private static final String SDK_VERSION_NAME = "1.0.4";
	
	/**
	 * Stays false until an init call succeeds. A later failing init sets it back to false, and
	 * release does not clear it.
	 */
	private static boolean isInited;

	/**
	 * 获取SDK版本号的int值。
	 */
	public static int getSDKVersionCode() {
		// Reads the value back from SDKControler, which gets SDK_VERSION_CODE through init.
		return SDKControler.getSDKVersionCode();
	}

	/**
	 * 获取SDK版本号的String值。
	 */
	public static String getSDKVersionName() {
		return SDKControler.getSDKVersionName();
	}
	
	/**
	 * 是否是debug模式
	 */
	public static boolean isDebugMode() {
		return SDKHelper.isDebugMode();
	}
	
	/**
	 * 初始化。
	 * 
	 * @param context
	 * @param sdkConfig
	 * @param eventHandler
	 */
	public static boolean init(Context context, SDKConfig sdkConfig, final IEventHandler eventHandler) {
		isInited = SDKControler.init(context, sdkConfig, eventHandler, SDK_VERSION_CODE, SDK_VERSION_NAME);
		return isInited;
	}

	/**
	 * 登录
	 * 
	 * @param activity
	 */
	public static void login(final Activity activity) {
		if (!isInited) {
			ToastHelper.showShortToast("sdk还没初始化.");
			return;
		}
		
		// The current activity is stored before the plugin's login runs, so it is in place for
		// that call.
		EventDispatcher.dispatch(new Runnable() {
			@Override
			public void run() {
				SDKControler.setCurrentActivity(activity);
				SDKControler.getSDKPlugin().login(activity);
			}
		});
	}

	/**
	 * 支付
	 * 
	 * @param activity
	 * @param payParams
	 */
	public static void pay(final Activity activity, final PayParams payParams) {
		if (!isInited) {
			ToastHelper.showShortToast("sdk还没初始化.");
			return;
		}
		
		// Payment needs both init and a logged-in user; the init check comes first, so before init
		// the user sees the init toast.
		if (!isLogin()) {
			ToastHelper.showShortToast("支付需要先登录哦.");
			return;
		}
		
		EventDispatcher.dispatch(new Runnable() {
			
			@Override
			public void run() {
				SDKControler.setCurrentActivity(activity);
				// Payment goes through OutOrderIdProvider and not straight to the plugin.
				OutOrderIdProvider.getInstance().pay(activity, payParams);
			}
		});

	}

	/**
	 * 退出
	 * 
	 * @param activity
	 * @param extra
	 * @param listener
	 */
	public static void exit(final Activity activity, final Bundle extra, final IExitGameListener listener) {
		if (!isInited) {
			ToastHelper.showShortToast("sdk还没初始化.");
			return;
		}
		
		// Unlike login and pay, exit does not update the current activity.
		DebugLog.debug("exit. extra=" + DeviceUtils.bundleToString(extra));

		EventDispatcher.dispatch(new Runnable() {
			@Override
			public void run() {
				SDKControler.getSDKPlugin().exit(activity, extra, listener);
			}
		});
	}

	/**
	 * 游戏各种环节处理回调
	 * 
	 * @param gameEvent
	 * @param extra
	 */
	public static void onGameEvent(final int gameEvent, final Bundle extra) {
		if (!isInited) {
			ToastHelper.showShortToast("sdk还没初始化.");
			return;
		}
		
		DebugLog.debug("onGameEvent. gameEvent=" + gameEvent
				+ ", extra=" + DeviceUtils.bundleToString(extra));
		
		EventDispatcher.dispatch(new Runnable() {
			@Override
			public void run() {
				SDKControler.getSDKPlugin().onGameEvent(gameEvent, extra);
			}
		});
	}

	/**
	 * 释放资源。
	 */
	public static void release() {
		// Only clears the SDKHelper cache; init state and login state are left as they are.
		SDKHelper.clearCache();
	}
	
	/**
	 * 用户是否处于登录状态
	 */
	public static boolean isLogin() {
		return SDKControler.isLogin();
	}
	
	/**
	 * 获取当前用户信息
	 */
	public static UserInfo getCurrentUser() {
		return SDKControler.getCurrentUser();
	}
}
