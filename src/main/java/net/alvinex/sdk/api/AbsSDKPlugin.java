/*
 * Base class for one concrete SDK integration. Subclasses supply init, login, pay, exit and
 * game-event handling. The constructor registers the instance with SDKControler as its activity
 * listener, so lifecycle calls that AbsPlatform forwards can reach the plugin.
 */
package net.alvinex.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import net.alvinex.sdk.api.common.IActivityListener;
import net.alvinex.sdk.api.common.ISplashPlugin;
import net.alvinex.sdk.api.common.SDKControler;

public abstract class AbsSDKPlugin implements IActivityListener, ISplashPlugin {

	protected Context mContext;
	/**
	 * Null until setSdkId is called, because the constructor never sets it.
	 */
	private String mSdkId;

	public AbsSDKPlugin(Context context) {
		mContext = context;
		// Registration runs before any subclass constructor body, so the listener is set on a
		// partly built instance.
		SDKControler.setActivityListener(this);
	}

	public String getSdkId() {
		return mSdkId;
	}

	public void setSdkId(String sdkId) {
		mSdkId = sdkId;
	}

	/**
	 * 初始化SDK
	 */
	public abstract boolean init();

	/**
	 * 调用SDK的登陆界面
	 */
	public abstract void login(Activity context);

	/**
	 * 调用SDK支付界面
	 */
	public abstract void pay(Activity context, PayParams params);

	/**
	 * 退出时的回调
	 * 
	 * @param activity
	 * @param bundle
	 * @param exitGameListener
	 */
	public abstract void exit(Activity activity, Bundle bundle, IExitGameListener exitGameListener);

	/**
	 * 游戏各种环节处理回调
	 * 
	 * @param event
	 * @param bundle
	 */
	public abstract void onGameEvent(int event, Bundle bundle);

}
