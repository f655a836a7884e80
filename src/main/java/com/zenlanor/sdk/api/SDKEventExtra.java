package com.zenlanor.sdk.api;

/**
 * SDK事件附带数据的键
 */
public interface SDKEventExtra {
	/** 错误信息 */
	 String EXTRA_ERROR_MESSAGE = "extra_error_message";
	
	/** 用户对象 */
	 String EXTRA_USER = "extra_user";
	
	/**订单编号*/
	String EXTRA_OUT_ORDER_ID = "extra_out_order_id";
}
