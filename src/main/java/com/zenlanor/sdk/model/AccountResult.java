/*
 * Result that carries client config text as public strings: contact phone and QQ with their tips,
 * plus pay, general, download, coin and service-message texts. It sits alongside the success flag
 * and message inherited from BaseResult.
 */
package com.zenlanor.sdk.model;

/**
 * 带客户端配置（cmd 501）的请求结果，由 DeviceInfo.parseTipConfig 填充、saveTipConfig 保存
 * 
 */
public class AccountResult extends BaseResult {

	public String phone;
	public String phoneTip;
	public String qq;
	public String qqTip;
	public String payTip;
	public String tip;
	public String downloadFinishTip;
	public String sendCoinTip;
	public String registerCoin;
	public String serviceMsg;
}
