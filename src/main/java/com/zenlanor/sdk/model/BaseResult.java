/*
 * Adds isSuccess as a boolean-style alias for the inherited getSuccess.
 */
package com.zenlanor.sdk.model;

import net.alvinex.sdk.http.ApiResponse;

/**
 * 请求结果：是否成功以及服务器返回的消息（同 net.alvinex.sdk.http.ApiResponse）
 * 
 */
public class BaseResult extends ApiResponse {

	public boolean isSuccess() {
		return getSuccess();
	}
}
