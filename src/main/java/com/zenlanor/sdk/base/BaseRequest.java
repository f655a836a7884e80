/*
 * Builds the GET query for a server call in three parts: fixed device, app and SDK parameters; the
 * queued per-cmd parameter tables, serialised as one JSON array in jsonparam; and a sign. Callers
 * fill the list with setRequestList before the query is built. Only the query is used, because the
 * entity, headers and settings are all null.
 */
package com.zenlanor.sdk.base;

import android.content.Context;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.framework.http.RequestPackage;
import net.alvinex.sdk.util.UrlUtils;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.util.DeviceInfo;
import net.alvinex.sdk.util.SignUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器接口请求：公共参数 + jsonparam（每个cmd一个对象）+ 签名
 * 
 */
public abstract class BaseRequest implements RequestPackage {

	/** 请求的cmd列表 */
	private ArrayList<Hashtable<String, Object>> requestList;

	@Override
	public int getRequestType() {
		return 1;
	}

	@Override
	public String getGetRequestParams() {
		Context context = SdkCore.getContext();

		// 公共请求参数
		StringBuilder sb = new StringBuilder();
		sb.append("&imei=" + UrlUtils.urlEncode(DeviceInfo.getDeviceSn(context)));
		sb.append("&model=" + UrlUtils.urlEncode(DeviceInfo.getPhoneModel()));
		sb.append("&nettype=" + DeviceInfo.getNetworkCode(context));
		sb.append("&appid=" + SdkCore.getAppId());
		sb.append("&platform=1");
		sb.append("&sdktype=" + SdkCore.getSdkType());
		sb.append("&sdkversioncode=" + SdkCore.getSdkVersionCode());
		sb.append("&sdkversionname=" + SdkCore.getSdkVersionName());
		sb.append("&appversioncode=" + DeviceInfo.getVersionCode(context));
		sb.append("&appversionname=" + UrlUtils.urlEncode(DeviceInfo.getVersionName(context)));
		sb.append("&channelid=" + SdkCore.getChannelId());

		// cmd参数
		String jsonParam = "";
		// With a null list, jsonparam is sent empty and the sign covers only appKey, appId and
		// channelId.
		if (requestList != null) {
			try {
				JSONArray jsonArray = new JSONArray();
				// Each Hashtable becomes one JSON object in list order; the key order inside an
				// object follows Hashtable iteration.
				for (Hashtable<String, Object> cmdParams : requestList) {
					JSONObject obj = new JSONObject();
					Set<String> keys = cmdParams.keySet();
					for (String key : keys) {
						obj.put(key, cmdParams.get(key));
					}
					jsonArray.put(obj);
				}
				jsonParam = jsonArray.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sb.append("&jsonparam=" + UrlUtils.urlEncode(jsonParam));

		// 签名
		String appKey = SdkCore.getAppKey();
		long appId = SdkCore.getAppId();
		long channelId = SdkCore.getChannelId();
		// The sign is taken over the raw, unencoded JSON joined to the numbers as decimal text.
		// For example, key "k", appId 5, channelId 7 and JSON "[]" sign the string "k57[]".
		sb.append("&sign=" + SignUtil.sign(appKey + appId + channelId + jsonParam));

		String query = sb.toString();
		LogUtil.d("request", query);
		return query;
	}

	@Override
	public HttpEntity getPostRequestEntity() {
		return null;
	}

	@Override
	public Hashtable<String, String> getRequestHeaders() {
		return null;
	}

	@Override
	public Hashtable<String, Object> getSettings() {
		return null;
	}

	public void setRequestList(ArrayList<Hashtable<String, Object>> requestList) {
		this.requestList = requestList;
	}
}
