/*
 * Singleton over the "cy_sms_limiter" preferences. For each sms type it tracks how many sends
 * remain today, and it also keeps a separate install-prompt counter. Each type stores the date of
 * its last write next to its remaining count; a different date means a new day with the full
 * quota.
 */
package com.zenlanor.sdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlanor.sdk.core.SdkCore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每种短信每天剩余的发送次数，以及安装提示的次数
 */
public class SmsLimiter {

	/** 每种短信每天的发送次数 */
	private static final int DAILY_COUNT = 5;

	private static final String PREFS_NAME = "cy_sms_limiter";
	private static final String KEY_DATE = "sms_date_";
	private static final String KEY_REMAINING = "sms_remaining_";
	private static final String KEY_COUNT = "install_prompt_count";

	private static SmsLimiter instance;

	private SmsLimiter() {
	}

	public static synchronized SmsLimiter getInstance() {
		if (instance == null) {
			instance = new SmsLimiter();
		}
		return instance;
	}

	/**
	 * 今天还能发送的次数，换了一天则重新计数
	 */
	public int getRemainingCount(int smsType) {
		SharedPreferences sp = getPreferences();
		// When the stored date is not today, this returns 5 whatever count is stored. The stored
		// count is only replaced when setRemainingCount writes today's date.
		if (!today().equals(sp.getString(KEY_DATE + smsType, ""))) {
			return DAILY_COUNT;
		}
		return sp.getInt(KEY_REMAINING + smsType, DAILY_COUNT);
	}

	public void setRemainingCount(int smsType, int count) {
		// Date and count are written together, so callers decrement by reading, subtracting and
		// setting.
		getPreferences().edit().putString(KEY_DATE + smsType, today())
				.putInt(KEY_REMAINING + smsType, count).commit();
	}

	/**
	 * 已提示安装的次数
	 */
	public int getCount() {
		return getPreferences().getInt(KEY_COUNT, 0);
	}

	public void setCount(int count) {
		getPreferences().edit().putInt(KEY_COUNT, count).commit();
	}

	private static String today() {
		// Locale.US keeps the digits ASCII, so stored date strings compare equal whatever the
		// device locale.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	private SharedPreferences getPreferences() {
		return SdkCore.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
