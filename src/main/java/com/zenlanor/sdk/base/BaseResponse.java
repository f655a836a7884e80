package com.zenlanor.sdk.base;

import android.text.TextUtils;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.model.BaseResult;

import org.json.JSONObject;

/**
 * 服务器返回解析：JSON数组交给子类的parseResponse；以"{"开头表示服务器返回错误
 * 
 */
public abstract class BaseResponse<T extends BaseResult> implements ResponsePackage<T> {

	private byte[] responseData;

	protected abstract void parseResponse(T outRespObj, String respJsonStr);

	@Override
	public void setContext(byte[] context) {
		this.responseData = context;
	}

	@Override
	public void getResponseData(T out) {
		if (responseData == null || responseData.length <= 0) {
			return;
		}
		try {
			String content = new String(responseData, "UTF-8");
			LogUtil.d("response", content);
			if (!TextUtils.isEmpty(content)) {
				// 如果是JSON对象，表示服务器返回错误
				if (content.startsWith("{")) {
					JSONObject obj = new JSONObject(content);
					out.setSuccess(false);
					out.setMessage(obj.optString("message", "basal error"));
				} else {
					parseResponse(out, content);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
