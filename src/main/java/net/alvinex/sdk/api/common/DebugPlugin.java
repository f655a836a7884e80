/*
 * Simulates a vendor SDK plugin with a fixed test account. Login and pay each show a progress
 * dialog, send a command-coded parameter table through SDKHelper.request on a new thread, and
 * parse the reply as a JSON array. Each reply element whose code is 1 and whose cmd matches the
 * request sends a success event through SDKHelper.sendEvent, any other element sends a failure
 * event, and a parse error sends one failure event. handleResult then toasts the message and
 * dismisses the dialog. The app id and key are copied from SDKControler in init, so init must run
 * after SDKControler has stored its config.
 */
package net.alvinex.sdk.api.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Hashtable;

import net.alvinex.sdk.api.IEventHandler;
import net.alvinex.sdk.api.IExitGameListener;
import net.alvinex.sdk.api.PayParams;
import net.alvinex.sdk.api.UserInfo;
import net.alvinex.sdk.core.EventDispatcher;
import net.alvinex.sdk.util.DeviceUtils;
import com.zenlanor.sdk.util.XorCipher;
import net.alvinex.sdk.util.NetworkUtils;
import net.alvinex.sdk.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class DebugPlugin extends DefaultSDKPlugin {
	/**
	 * Fixed account name, sent as "username" by both commands and shown in the dialog text.
	 */
	private String mTestUserName = "sdktest";
	/**
	 * Passed through XorCipher.encrypt before it goes into the "password" parameter of both the
	 * login and pay requests.
	 */
	private String mTestPwd = "TEST_PASSWORD";
	/**
	 * Filled by init from SDKControler.getAppId, which gives 0 when no config is stored, and sent
	 * as "appid" in the pay request.
	 */
	private long mAppId;
	private String mAppKey;

	public DebugPlugin(Context context) {
		super(context);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean init() {
		// SDKControler.init stores the config before it calls the plugin's init, so these reads
		// see the configured values.
		mAppId = SDKControler.getAppId();
		mAppKey = SDKControler.getAppKey();
		return true;
	}

	@Override
	public void login(Activity activity) {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastHelper.showShortToast("请检查你的网络链接");
		}
		// The dialog is shown on the calling thread and closes only through handleResult, which
		// runs once per reply element or once when an exception is caught.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage("账号 " + mTestUserName + " 正在登录中...");
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("cmd", 101);
				params.put("username", mTestUserName);
				params.put("password", XorCipher.encrypt(mTestPwd));
				// Gives an empty string when no response object arrives; new JSONArray("") then
				// throws, so that case ends in the catch below as a login failure.
				String respJsonStr = SDKHelper.request(params);
				try {
					// Waits two seconds before parsing; an interruption during the wait also lands
					// in the catch.
					Thread.sleep(2000);
					JSONArray jsonArray = new JSONArray(respJsonStr);
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						int cmd = jsonObj.getInt("cmd");
						int code = jsonObj.getInt("code");
						String msg = jsonObj.getString("message");
						// For example, an element {"cmd":101,"code":1,...} takes this branch,
						// while code 0 or a cmd other than 101 reports failure with the server's
						// message text.
						if (code == 1 && cmd == 101) {
							// 登录成功
							UserInfo ui = new UserInfo();
							JSONObject data = jsonObj.getJSONObject("data");
							// isNull is true for both an absent key and a JSON null, so each
							// missing field leaves the UserInfo value unset.
							if (!data.isNull("userid")) {
								ui.setUserId(data.getString("userid"));
							}
							if (!data.isNull("username")) {
								ui.setUserName(data.getString("username"));
							}
							if (!data.isNull("nickname")) {
								ui.setNickName(data.getString("nickname"));
							}
							if (!data.isNull("unixtime")) {
								ui.setUnixTime(data.getString("unixtime"));
							}
							if (!data.isNull("token")) {
								ui.setToken(data.getString("token"));
							}

							// 设置当前用户
							SDKControler.setCurrentUser(ui);
							// 发送登录成功事件
							Bundle bundle = SDKHelper.toUserBundle(ui);
							SDKHelper.sendEvent(IEventHandler.EVENT_LOGIN_SUCCESS,
									bundle);
							handleResult("登录成功.", pd);
						} else {
							SDKHelper.sendEvent(IEventHandler.EVENT_LOGIN_FAILED, SDKHelper.toMsgBundle(msg));
							handleResult(msg, pd);
						}
					}
				} catch (Exception e) {
					SDKHelper.sendEvent(IEventHandler.EVENT_LOGIN_FAILED, SDKHelper.toMsgBundle("登录失败."));
					handleResult("登录失败.", pd);
				}
			}
		}).start();
	}

	@Override
	public void pay(Activity activity, final PayParams payParams) {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastHelper.showShortToast("请检查你的网络链接");
		}
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage("账号 " + mTestUserName + " 正在支付...");
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String username = mTestUserName;
				String password = mTestPwd;
				long appid = mAppId;
				// The coin count is ten times the price: a price of 6 sends coin 60.
				int coinNum = payParams.getPrice() * 10;
				int target = 1;
				String outOrderId = payParams.getServerPayData();
				int serverId = 0;
				try {
					// A server id of "12" becomes 12, while null or non-numeric text throws, is
					// caught, and leaves serverId at 0.
					serverId = Integer.parseInt(payParams.getServerId());
				} catch (Exception e) {
				}
				String role = payParams.getRoleName();
				String ext1 = payParams.getExt1();// 可填可不填
				String ext2 = payParams.getExt2();// 可填可不填

				Hashtable<String, Object> params = new Hashtable<String, Object>();
				params.put("cmd", 204);
				params.put("username", username);
				params.put("password", XorCipher.encrypt(password));
				params.put("appid", appid);
				params.put("target", target);
				params.put("coin", coinNum);
				params.put("outorderid", outOrderId);
				params.put("serverid", serverId);
				params.put("role", role);
				// Optional fields are added only when non-empty, so otherwise the request carries
				// no ext1 or ext2 key at all.
				if (!TextUtils.isEmpty(ext1)) {
					params.put("ext1", ext1);
				}
				if (!TextUtils.isEmpty(ext2)) {
					params.put("ext2", ext2);
				}
				String respJsonStr = SDKHelper.request(params);

				try {
					Thread.sleep(2000);
					JSONArray jsonArray = new JSONArray(respJsonStr);
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						int cmd = jsonObj.getInt("cmd");
						int code = jsonObj.getInt("code");
						String msg = jsonObj.getString("message");
						// The success event carries the order id from OutOrderIdProvider, not any
						// value read from the reply.
						if (code == 1 && cmd == 204) {
							// 支付成功
							SDKHelper.sendEvent(IEventHandler.EVENT_PAY_SUCCESS,
									SDKHelper.toOutOrderIdBundle());
							handleResult("支付成功.", pd);
						} else {
							SDKHelper.sendEvent(IEventHandler.EVENT_PAY_FAILED, SDKHelper.toMsgBundle(msg));
							handleResult(msg, pd);
						}
					}
				} catch (Exception e) {
					SDKHelper.sendEvent(IEventHandler.EVENT_PAY_FAILED, SDKHelper.toMsgBundle("支付失败."));
					handleResult("支付失败.", pd);
				}
			}
		}).start();
	}

	@Override
	public void exit(Activity activity, Bundle extra,
			IExitGameListener listener) {
		// Reports SDK_EXIT at once without showing any UI; with a null listener exit does nothing.
		if (listener != null) {
			listener.onExit(IExitGameListener.SDK_EXIT);
		}
	}

	@Override
	public void onGameEvent(int gameEvent, Bundle extra) {
		// Shows the event code and the extra bundle as text in a long toast.
		ToastHelper.showLongToast("游戏事件通知成功\n1、gameEvent=" + gameEvent
				+ "\n2、extra=" + DeviceUtils.bundleToString(extra));
	}
	
	/**
	 * Called from the worker thread; the toast is raised there, while the dismissal is handed to
	 * EventDispatcher.post, and a null or already hidden dialog is left alone.
	 */
	private void handleResult(String msg, final ProgressDialog pd) {
		ToastHelper.showLongToast(msg);
		EventDispatcher.post(new Runnable() {
			@Override
			public void run() {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}
		});
	}

}
