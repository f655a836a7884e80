/*
 * Holds the SDK's process-wide static state: context, config, event handler, version, and the
 * vendor plugin chosen by PluginManager together with its params string. init must run first. It
 * validates its arguments, stores them, fills in the channel id, initializes the core loaders and
 * then hands off to the plugin's own init. The other getters return that state; the app id, key,
 * channel and orientation getters give defaults when no config is stored. Lifecycle calls are
 * forwarded to an optional IActivityListener, and the current Activity and user are kept through
 * SDKHelper's extra store and UserSession.
 */
package net.alvinex.sdk.api.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import net.alvinex.sdk.api.AbsSDKPlugin;
import net.alvinex.sdk.api.IEventHandler;
import net.alvinex.sdk.api.SDKConfig;
import net.alvinex.sdk.api.UserInfo;
import net.alvinex.sdk.core.PluginManager;
import net.alvinex.sdk.core.SdkInitializer;
import net.alvinex.sdk.core.SdkParamsLoader;
import net.alvinex.sdk.core.UserSession;
import net.alvinex.sdk.util.DebugLog;
import net.alvinex.sdk.util.DeviceUtils;

/**
 * SDK总控
 */
public class SDKControler {

	// 用于生命周期监听
	private static IActivityListener mActivityListener;
	// 全局上下文
	private static Context mContext;
	// SDK全局配置
	private static SDKConfig mSDKConfig;
	// 标准事件监听
	private static IEventHandler mEventHandler;
	// SDK版本号
	private static int mSDKVersionCode;
	/**
	 * Set by init and returned unchanged; init does not check it, so it can be null.
	 */
	private static String mSDKVersionName;

	// sdk厂商插件
	private static AbsSDKPlugin mSDKPlugin;
	// sdk厂商参数
	private static String mSDKParams;

	/**
	 * A new listener takes effect from the next forwarded call, and null makes every lifecycle
	 * method below a no-op.
	 */
	public static void setActivityListener(IActivityListener listener) {
		mActivityListener = listener;
	}

	/**
	 * 调试模式
	 */
	public static void setDebug(boolean debug) {
		// Controls DebugLog only, which is separate from the flag kept by SDKHelper.setDebugMode.
		DebugLog.setDebugEnabled(debug);
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 *            上下文
	 * @param sdkConfig
	 *            包含appid,appkey,channelid,screenOrientation
	 * @param eventHandler
	 *            标准事件监听
	 */
	public static boolean init(Context context, SDKConfig sdkConfig,
			IEventHandler eventHandler, int sdkVersionCode, String sdkVersionName) {
		// All three checks run before any field is assigned, so a rejected call leaves the earlier
		// state as it was.
		if (context == null) {
			throw new IllegalArgumentException("context is null.");
		}
		if (sdkConfig == null) {
			throw new IllegalArgumentException("sdkConfig is null.");
		}
		if (eventHandler == null) {
			throw new IllegalArgumentException("eventHandler is null.");
		}
		mContext = context;
		mSDKConfig = sdkConfig;
		mEventHandler = eventHandler;
		mSDKVersionCode = sdkVersionCode;
		mSDKVersionName = sdkVersionName;

		SdkInitializer.init();

		long channelId = DeviceUtils.readChannelId(mContext);
		// A result of 0 means no channel id was found, and the fixed default below is stored in
		// its place.
		if (channelId == 0) {
			channelId = 100000000010l;
		}
		mSDKConfig.setChannelId(channelId);
		// Both loaders are initialized before getPlugin and getParams are read below; reading them
		// first would skip that setup.
		PluginManager.init(mContext);
		SdkParamsLoader.init(mContext);

		mSDKPlugin = PluginManager.getPlugin();
		mSDKParams = SdkParamsLoader.getParams();
		DebugLog.debug("appid=" + mSDKConfig.getAppId());
		DebugLog.debug("appkey=" + mSDKConfig.getAppKey());
		DebugLog.debug("channelid=" + mSDKConfig.getChannelId());
		DebugLog.debug("orientation=" + mSDKConfig.getOrientation());
		// With no plugin, init returns false and getSDKPlugin keeps returning null.
		if (mSDKPlugin == null) {
			DebugLog.debug("sdkPlugin is null.");
			return false;
		} else {
			DebugLog.debug("sdkPlugin=" + mSDKPlugin.getClass().getName());
			DebugLog.debug("sdkId=" + mSDKPlugin.getSdkId());
			DebugLog.debug("sdkParams=" + mSDKParams);
		}

		// Every field above is set before this call, so a plugin that reads getAppId or getAppKey
		// in its init sees the new config, as DebugPlugin.init does.
		return mSDKPlugin.init();
	}

	/**
	 * 获得上下文对象
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * 获得全局配置
	 */
	public static SDKConfig getSDKConfig() {
		return mSDKConfig;
	}

	/**
	 * 获得标准事件监听对象
	 */
	public static IEventHandler getEventHandler() {
		return mEventHandler;
	}

	/**
	 * 获得SDK的版本号
	 */
	public static int getSDKVersionCode() {
		return mSDKVersionCode;
	}

	/**
	 * 获得SDK的版本名
	 */
	public static String getSDKVersionName() {
		return mSDKVersionName;
	}

	/**
	 * 获得SDK厂商插件实例
	 */
	public static AbsSDKPlugin getSDKPlugin() {
		return mSDKPlugin;
	}

	/**
	 * 设置SDK厂商插件（如果不外部动态修改插件，一般无需调用此方法）
	 */
	@Deprecated
	public static void setSDKPlugin(AbsSDKPlugin sdkPlugin) {
		// Updates both this field and PluginManager so the two agree; the params string is not
		// reloaded.
		mSDKPlugin = sdkPlugin;
		PluginManager.setPlugin(sdkPlugin);
	}

	/**
	 * 获得SDK厂商参数
	 */
	public static String getSDKParmas() {
		return mSDKParams;
	}

	/**
	 * 判断当前用户是否已登录
	 */
	public static boolean isLogin() {
		return UserSession.isLoggedIn();
	}

	/**
	 * 获得当前已登录的用户
	 */
	public static UserInfo getCurrentUser() {
		return UserSession.getCurrentUser();
	}

	/**
	 * 保存已登录的用户，一般不用调用此方法
	 */
	public static void setCurrentUser(UserInfo currentUser) {
		UserSession.setCurrentUser(currentUser);
	}

	/**
	 * 设置当前激活的Activity，一般不用调用此方法
	 */
	public static void setCurrentActivity(Activity activity) {
		// Stored in the extra store under "currentActivity", the same key getCurrentActivity reads
		// back.
		DebugLog.debug("currentActivity=" + activity.getClass().getName());
		SDKHelper.putExtraValue("currentActivity", activity);
	}

	/**
	 * 获得当前激活的Activity
	 */
	public static Activity getCurrentActivity() {
		Activity activity = null;
		Object obj = SDKHelper.getExtraValue("currentActivity");
		// Returns null when nothing is stored under the key or the stored object is not an
		// Activity.
		if (obj != null && (obj instanceof Activity)) {
			activity = (Activity) obj;
		}
		return activity;
	}

	public static long getAppId() {
		// These getters give 0, an empty string and 0 while no config has been stored by init.
		return mSDKConfig == null ? 0 : mSDKConfig.getAppId();
	}

	public static String getAppKey() {
		return mSDKConfig == null ? "" : mSDKConfig.getAppKey();
	}

	public static long getChannelId() {
		return mSDKConfig == null ? 0 : mSDKConfig.getChannelId();
	}

	/**
	 * 获得屏幕方向，未初始化配置时返回竖屏
	 */
	public static int getOrientation() {
		return mSDKConfig == null ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: mSDKConfig.getOrientation();
	}

	/**
	 * Each lifecycle method forwards only when a listener is set; no order between the calls is
	 * enforced here.
	 */
	public static void onCreate() {
		if (mActivityListener != null) {
			mActivityListener.onCreate();
		}
	}

	public static void onStart() {
		if (mActivityListener != null) {
			mActivityListener.onStart();
		}
	}

	public static void onResume() {
		if (mActivityListener != null) {
			mActivityListener.onResume();
		}
	}

	public static void onRestart() {
		if (mActivityListener != null) {
			mActivityListener.onRestart();
		}
	}

	public static void onBackPressed() {
		if (mActivityListener != null) {
			mActivityListener.onBackPressed();
		}
	}

	public static void onNewIntent(Intent newIntent) {
		if (mActivityListener != null) {
			mActivityListener.onNewIntent(newIntent);
		}
	}

	public static void onPause() {
		if (mActivityListener != null) {
			mActivityListener.onPause();
		}
	}

	public static void onStop() {
		if (mActivityListener != null) {
			mActivityListener.onStop();
		}
	}

	public static void onDestroy() {
		if (mActivityListener != null) {
			mActivityListener.onDestroy();
		}
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (mActivityListener != null) {
			mActivityListener.onActivityResult(requestCode, resultCode, data);
		}
	}
}
