/*
 * Keeps one process-wide list of pay mode configurations and answers lookups by pay type: the coin
 * count for an amount, amount options, pay ranges and coin ranges. setPayModes must run first.
 * Until then, or when no mode has the given type, lookups fall back to 0, a default option list or
 * null. Each lookup uses the first mode whose pay type matches.
 */
package com.zenlanor.pay;

import com.zenlanor.sdk.model.PayModeInfo;
import com.zenlanor.sdk.model.PayRangeInfo;

import java.util.ArrayList;

public final class PayModeManager {

	private static ArrayList<PayModeInfo> payModes = null;

	/**
	 * Null or empty lists are ignored, so any list stored earlier stays in use.
	 */
	public static void setPayModes(ArrayList<PayModeInfo> infos) {
		if (infos != null && infos.size() > 0) {
			PayModeManager.payModes = infos;
		}
	}

	// Splits the amount over the ranges in order; the last range, or one with range 0, adds its coins once.
	public static int calculateCoins(int payType, int moneyInt) {
		// Example with coin ranges (low 100, rate 10), (low 10, rate 1) and a last range with rate
		// 5, for 250: 250/100 = 2 adds 20 and leaves 50; 50/10 = 5 adds 5 and leaves 0; the last
		// range adds 5, so the total is 30. A range of 0 is never used as a divisor.
		if (payModes != null && payModes.size() > 0) {
			for (PayModeInfo payModeInfo : payModes) {
				if (payModeInfo.getPayType() == payType) {
					int coinTotal = 0;
					int remainder = moneyInt;
					ArrayList<PayRangeInfo> rangeInfos = payModeInfo.getCoinRangeInfos();
					int size = rangeInfos.size();
					for (int i = 0; i < size; i++) {
						PayRangeInfo payRangeInfo = rangeInfos.get(i);
						int range = payRangeInfo.getLow();
						int rangeCoin = (int) payRangeInfo.getRate();
						if ((i + 1) == size || range == 0) {
							coinTotal += rangeCoin;
						} else {
							int num = remainder / range;
							coinTotal += num * rangeCoin;
							remainder = remainder % range;
						}
					}
					return coinTotal;
				}
			}
		}
		return 0;
	}

	public static int[] getAmountOptions(int payType) {
		if (payModes != null && payModes.size() > 0) {
			for (PayModeInfo payModeInfo : payModes) {
				if (payModeInfo.getPayType() == payType) {
					return payModeInfo.getAmountOptions();
				}
			}
		}
		// Used when no list is set or no mode matches payType.
		return new int[] { 10, 50, 100, 200, 500, 1000 };
	}

	public static ArrayList<PayRangeInfo> getPayRanges(int payType) {
		if (payModes != null && payModes.size() > 0) {
			for (PayModeInfo payModeInfo : payModes) {
				if (payModeInfo.getPayType() == payType) {
					return payModeInfo.getPayRanges();
				}
			}
		}
		// Null when unset or unmatched, so callers must check before use.
		return null;
	}

	public static ArrayList<PayRangeInfo> getCoinRangeInfos(int payType) {
		if (payModes != null && payModes.size() > 0) {
			for (PayModeInfo payModeInfo : payModes) {
				if (payModeInfo.getPayType() == payType) {
					return payModeInfo.getCoinRangeInfos();
				}
			}
		}
		return null;
	}

}
