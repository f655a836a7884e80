/*
 * Static helpers shared by plugins. They build the Bundles sent with events, forward events to
 * EventDispatcher, wrap ExtraStore as an in-memory key-value store, send parameter tables through
 * DispatchClient and return the body text, and launch the configured game Activity. Both request
 * methods return an empty string when no response object comes back, which callers that parse the
 * body as JSON then meet as a parse error.
 */
package net.alvinex.sdk.api.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Hashtable;

import net.alvinex.sdk.api.IEventHandler;
import net.alvinex.sdk.api.UserInfo;
import net.alvinex.sdk.core.EventDispatcher;
import net.alvinex.sdk.core.ExtraStore;
import net.alvinex.sdk.core.OutOrderIdProvider;
import net.alvinex.sdk.request.DispatchClient;
import net.alvinex.sdk.util.ConfigReader;

import org.json.JSONObject;

/**
 * SDK帮助类
 */
public class SDKHelper {
	/**
	 * 根据传入的消息文本生成Bundle对象
	 * @param msg 消息文本
	 */
	public static Bundle toMsgBundle(String msg) {
		Bundle data = new Bundle();
		data.putString(IEventHandler.KEY_MSG, msg);
		return data;
	}

	/**
	 * 根据传入的用户对象生成Bundle对象
	 * @param ui 用户对象
	 */
	public static Bundle toUserBundle(UserInfo ui) {
		Bundle data = new Bundle();
		data.putSerializable(IEventHandler.KEY_USER, ui);
		return data;
	}
	
	/**
	 * 生成Bundle对象，包含订单号
	 */
	public static Bundle toOutOrderIdBundle(){
		Bundle data = new Bundle();
		// The order id is read from OutOrderIdProvider at call time, so the bundle holds whatever
		// id is current then.
		data.putString(IEventHandler.KEY_OUT_ORDER_ID, OutOrderIdProvider.getInstance().currentId());
		return data;
	}

	/**
	 * 发送事件
	 * @param eventCode 事件代码
	 * @param data 事件关联的值
	 */
	public static void sendEvent(int eventCode, Bundle data) {
		EventDispatcher.dispatch(eventCode, data);
	}

	/**
	 * 在内存中获得与指定key关联的值
	 * @param key 指定key
	 */
	public static Object getExtraValue(String key) {
		return  ExtraStore.get(key);
	}

	/**
	 * 在内存中保存与指定key关联的值，用于SDK内部的数据临时存储
	 * @param key 指定key
	 * @param obj 与指定key关联的值
	 */
	public static void putExtraValue(String key, Object obj) {
		ExtraStore.put(key, obj);
	}

	/**
	 * 清除数据缓存
	 */
	public static void clearCache() {
		ExtraStore.clear();
	}
	
	/**
	 * 判断是否包含指定的key
	 * @param key 指定的key
	 */
	public static boolean containsKey(String key){
		return ExtraStore.contains(key);
	}

	/**
	 * 向SDK服务器端发送请求
	 * @param params 请求参数
	 */
	public static String request(Hashtable<String, Object> params) {
		DispatchClient client = new DispatchClient();
		DispatchClient.DispatchResponse response = client.send(params);
		// A null response gives "" instead of null, so callers always receive a string.
		return response != null ? response.getBody() : "";
	}
	
	/**
	 * 向指定的地址发送请求
	 * @param url 指定的地址
	 * @param params 请求参数
	 */
	public static String request(String url, Hashtable<String, Object> params) {
		DispatchClient client = new DispatchClient();
		DispatchClient.DispatchResponse response = client.sendToUrl(url, params);
		return response != null ? response.getBody() : "";
	}	

	/**
	 * 设置调试模式
	 * @param isDebugMode
	 */
	public static void setDebugMode(boolean isDebugMode) {
		SDKHelper.isDebugMode = isDebugMode;
	}
	
	/**
	 * Reports only the flag set by setDebugMode, which is false until that method is called.
	 */
	public static boolean isDebugMode(){
		return isDebugMode;
	}

	/**
	 * 根据splashplugin配置启动游戏Activity并关闭当前Activity
	 * @param activity 当前Activity
	 */
	public static void startGameLaunchActivity(Activity activity){
		// Expects a JSON object whose game_launch_activity key holds a fully qualified Activity
		// class name; an empty or absent config does nothing.
		String pluginStr = ConfigReader.read(activity, "splashplugin");
		if (!TextUtils.isEmpty(pluginStr)) {
			try {
				JSONObject json = new JSONObject(pluginStr);
				String gameLaunchActivityClass = json.optString("game_launch_activity", "");
				// A missing key yields "" and Class.forName then throws; the catch only prints the
				// trace, so the current Activity stays open.
				Class<?> mainClass = Class.forName(gameLaunchActivityClass);
			    Intent intent = new Intent(activity, mainClass);
			    activity.startActivity(intent);
			    // finish runs only after startActivity has returned, so the current Activity
			    // closes only when the launch was issued.
			    activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isDebugMode;
}
