package net.alvinex.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import net.alvinex.sdk.api.AbsSDKPlugin;
import net.alvinex.sdk.api.common.DebugPlugin;
import net.alvinex.sdk.api.common.ISplashPlugin;
import net.alvinex.sdk.util.ConfigReader;
import net.alvinex.sdk.util.DebugLog;

import org.json.JSONObject;

/**
 * 按配置 sdkplugin {"class":插件类名,"sdkid":sdk id} 创建厂商插件，未配置时使用DebugPlugin
 */
public class PluginManager {

	private static AbsSDKPlugin mPlugin;
	private static Context mAppContext;

	public static synchronized void init(Context context) {
		Context appContext = context.getApplicationContext();
		if (mPlugin != null && appContext == mAppContext) {
			return;
		}
		mAppContext = appContext;
		mPlugin = null;
		String className = DebugPlugin.class.getName();
		String sdkId = "";
		String pluginStr = ConfigReader.read(appContext, "sdkplugin");
		if (!TextUtils.isEmpty(pluginStr)) {
			try {
				JSONObject json = new JSONObject(pluginStr);
				className = json.optString("class", className);
				sdkId = json.optString("sdkid", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			Class<?> clazz = Class.forName(className);
			mPlugin = (AbsSDKPlugin) clazz.getConstructor(Context.class).newInstance(appContext);
			mPlugin.setSdkId(sdkId);
		} catch (Exception e) {
			DebugLog.debug("create plugin failed: " + className + ", " + e);
		}
	}

	public static AbsSDKPlugin getPlugin() {
		return mPlugin;
	}

	public static ISplashPlugin getSplashPlugin() {
		return mPlugin;
	}

	public static void setPlugin(AbsSDKPlugin plugin) {
		mPlugin = plugin;
	}
}
