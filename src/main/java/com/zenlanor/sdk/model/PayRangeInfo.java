/*
 * Mutable holder for the low, high and rate values of one range; high can be set here but has no
 * getter.
 */
package com.zenlanor.sdk.model;

/**
 * 充值区间："low|high|rate"
 * 
 */
public class PayRangeInfo {

	private int low;
	private int high;
	private float rate;

	public int getLow() {
		return low;
	}

	public void setLow(int low) {
		this.low = low;
	}

	public void setHigh(int high) {
		this.high = high;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}
}
