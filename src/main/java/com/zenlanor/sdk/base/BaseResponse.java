/*
 * Adapts ResponseParser to the ResponsePackage interface. Raw response bytes come in through
 * setContext, which hands them to setResponseData, and results go out through getResponseData,
 * which fills the caller's object with handleResponse.
 */
package com.zenlanor.sdk.base;

import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.model.BaseResult;

import net.alvinex.sdk.http.ResponseParser;

/**
 * 服务器返回解析：JSON数组交给子类的parseResponse；以"{"开头表示服务器返回错误
 * （由 net.alvinex.sdk.http.ResponseParser 解析）
 * 
 */
public abstract class BaseResponse<T extends BaseResult> extends ResponseParser<T> implements ResponsePackage<T> {

	@Override
	public void setContext(byte[] context) {
		setResponseData(context);
	}

	@Override
	public void getResponseData(T out) {
		handleResponse(out);
	}
}
