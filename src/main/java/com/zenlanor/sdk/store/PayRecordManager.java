/*
 * Lazily created singleton over the "cy_pay_record" preferences. It stores a pipe-joined list of
 * paid order ids, the last pay tab index and a MAC address string. Every write commits
 * synchronously, and the preferences come from SdkCore's context, so SdkCore must be initialised
 * before any call.
 */
package com.zenlanor.sdk.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlanor.sdk.core.SdkCore;

/**
 * 支付记录：已支付的订单号、上次使用的支付方式和备用的MAC地址
 */
public class PayRecordManager {

	private static final String PREFS_NAME = "cy_pay_record";
	private static final String KEY_ORDER_IDS = "order_ids";
	private static final String KEY_PAY_TAB_INDEX = "pay_tab_index";
	private static final String KEY_MAC_ADDRESS = "mac_address";

	private static PayRecordManager instance;

	private PayRecordManager() {
	}

	public static synchronized PayRecordManager getInstance() {
		if (instance == null) {
			instance = new PayRecordManager();
		}
		return instance;
	}

	/**
	 * 记录已支付的订单号
	 */
	public synchronized void addOrderId(String orderId) {
		// Example: stored "A|B" plus "C" becomes "A|B|C", and an empty record plus "C" becomes
		// "C". Duplicates are appended again. The method is synchronized so that two concurrent
		// appends cannot both read the old string and lose one id.
		String records = getRecordString();
		records = TextUtils.isEmpty(records) ? orderId : records + "|" + orderId;
		getPreferences().edit().putString(KEY_ORDER_IDS, records).commit();
	}

	/**
	 * 记录本次使用的支付方式(支付界面的标签序号)
	 */
	public void recordPayType(int tabIndex) {
		getPreferences().edit().putInt(KEY_PAY_TAB_INDEX, tabIndex).commit();
	}

	public int getLastPayTabIndex() {
		// Returns 0 when no tab has been recorded yet.
		return getPreferences().getInt(KEY_PAY_TAB_INDEX, 0);
	}

	/**
	 * 已支付的订单号，以"|"分隔
	 */
	public String getRecordString() {
		return getPreferences().getString(KEY_ORDER_IDS, "");
	}

	public String getMacAddress() {
		// Returns an empty string when nothing has been saved.
		return getPreferences().getString(KEY_MAC_ADDRESS, "");
	}

	public void saveMacAddress(String macAddress) {
		getPreferences().edit().putString(KEY_MAC_ADDRESS, macAddress).commit();
	}

	private SharedPreferences getPreferences() {
		return SdkCore.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
