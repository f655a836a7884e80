/*
 * Settings for one payment mode: its type, pay ranges, coin-bonus ranges and selectable amounts.
 * Until setAmountOptions replaces them, the amounts are the six defaults.
 */
package com.zenlanor.sdk.model;

import java.util.ArrayList;

/**
 * 充值方式（cmd 203）：支付类型、充值区间、赠送区间、可选金额
 * 
 */
public class PayModeInfo {

	private int payType;
	/** 充值区间（payrange） */
	private ArrayList<PayRangeInfo> payRanges;
	/** 赠送区间（coinrange），PayModeManager.calculateCoins 使用 */
	private ArrayList<PayRangeInfo> coinRangeInfos;
	/** 可选金额（selectoption），服务器未下发时使用默认值 */
	private int[] amountOptions = { 10, 50, 100, 200, 500, 1000 };

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public ArrayList<PayRangeInfo> getPayRanges() {
		return payRanges;
	}

	public void setPayRanges(ArrayList<PayRangeInfo> payRanges) {
		this.payRanges = payRanges;
	}

	public ArrayList<PayRangeInfo> getCoinRangeInfos() {
		return coinRangeInfos;
	}

	public void setCoinRangeInfos(ArrayList<PayRangeInfo> coinRangeInfos) {
		this.coinRangeInfos = coinRangeInfos;
	}

	public int[] getAmountOptions() {
		return amountOptions;
	}

	public void setAmountOptions(int[] amountOptions) {
		this.amountOptions = amountOptions;
	}

	/** 金额单位：1 = c币（c币支付 99999），0 = 元 */
	public int getMoneyUnit() {
		// For example, payType 99999 gives 1, meaning amounts are in c-coins; any other type, such
		// as 1, gives 0, meaning yuan.
		return payType == 99999 ? 1 : 0;
	}
}
