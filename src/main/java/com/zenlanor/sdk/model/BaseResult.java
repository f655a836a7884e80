package com.zenlanor.sdk.model;

/**
 * 请求结果：是否成功以及服务器返回的消息
 * 
 */
public class BaseResult {

	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
