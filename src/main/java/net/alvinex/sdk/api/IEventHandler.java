/*
 * Callback contract through which the SDK reports login, payment, account-switch and restart
 * outcomes to the game, as an event code plus a Bundle.
 */
package net.alvinex.sdk.api;

import android.os.Bundle;

/**
 * 游戏回调接口
 */
public interface IEventHandler {
	
	/**
	 * Bundle keys for the message, the user and the external order id that can accompany an event.
	 */
	static final String KEY_MSG = "key_msg"; 
	static final String KEY_USER = "key_user";
	static final String KEY_OUT_ORDER_ID = "key_out_order_id";

	/**
	 * 登陆成功。
	 */
	static final int EVENT_LOGIN_SUCCESS = 1;

	/**
	 * 登陆失败。
	 */
	static final int EVENT_LOGIN_FAILED = 2;

	/**
	 * 支付成功。
	 */
	static final int EVENT_PAY_SUCCESS = 3;

	/**
	 * 支付失败。
	 */
	static final int EVENT_PAY_FAILED = 4;

	/**
	 * 通知返回游戏。
	 */
	static final int EVENT_GO_BACK_TO_GAME = 5;
	
	/**
	 * 需要重启游戏。
	 */
	static final int EVENT_REBOOT_APP = 7;
	
	/**
	 * 账号切换成功。
	 */
	static final int EVENT_ACCOUNT_CHANGED = 6;

	void handleEvent(int event, Bundle param);

}
