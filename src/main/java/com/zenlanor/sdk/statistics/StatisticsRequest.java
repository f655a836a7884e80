/*
 * Base for statistics calls, where one object serves MyHttpClient as both request and response.
 * send checks the network and canSend, lets the subclass append entries through buildParams, then
 * calls MyHttpClient.request(this, this). setContext passes a byte array to handleResult and null
 * to handleError, and both only log unless overridden. The entries become a JSON array sent as
 * jsonparam next to device and SDK fields from SdkCore and DeviceInfo. A SignUtil signature over
 * the app key, app id, channel id and that JSON is sent with them.
 */
package com.zenlanor.sdk.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.RequestPackage;
import com.zenlanor.framework.http.ResponsePackage;
import net.alvinex.sdk.util.UrlUtils;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.NetworkUtil;
import net.alvinex.sdk.util.SignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统计请求
 * 
 */
public abstract class StatisticsRequest implements RequestPackage, ResponsePackage {

	/** 请求参数 */
	private ArrayList<HashMap<String, Object>> requestParams = new ArrayList<HashMap<String, Object>>();

	/**
	 * 封装请求参数
	 * 
	 * @param reqParams
	 *            要填充的参数列表
	 */
	public abstract void buildParams(ArrayList<HashMap<String, Object>> reqParams);

	@Override
	public int getRequestType() {
		return 1;
	}

	@Override
	public String getUrl() {
		return "https://i.gamesdk.example/index.php?r=dispatch/index";
	}

	@Override
	public String getGetRequestParams() {
		// Builds a query string starting with '&', with one pair per common field, then jsonparam
		// and sign. imei, model, appversionname and jsonparam are URL-encoded; the numeric fields
		// and sdkversionname are appended as returned.
		Context context = SdkCore.getContext();

		// 公共请求参数
		StringBuilder sbRequestBuilder = new StringBuilder();
		sbRequestBuilder.append("&imei=" + UrlUtils.urlEncode(DeviceInfo.getDeviceSn(context)));
		sbRequestBuilder.append("&model=" + UrlUtils.urlEncode(DeviceInfo.getPhoneModel()));
		sbRequestBuilder.append("&nettype=" + DeviceInfo.getNetworkCode(context));
		sbRequestBuilder.append("&appid=" + SdkCore.getAppId());
		sbRequestBuilder.append("&platform=1");
		sbRequestBuilder.append("&sdktype=" + SdkCore.getSdkType());
		sbRequestBuilder.append("&sdkversioncode=" + SdkCore.getSdkVersionCode());
		sbRequestBuilder.append("&sdkversionname=" + SdkCore.getSdkVersionName());
		sbRequestBuilder.append("&appversioncode=" + DeviceInfo.getVersionCode(context));
		sbRequestBuilder.append("&appversionname="
				+ UrlUtils.urlEncode(DeviceInfo.getVersionName(context)));
		sbRequestBuilder.append("&channelid=" + SdkCore.getChannelId());

		// 获取统计参数
		String jsonParam = "";
		// With no entries the loop is skipped and jsonParam becomes []. If building throws,
		// jsonParam stays empty and is still encoded, signed and sent.
		if (requestParams != null && requestParams.size() >= 0) {
			int dataCount = requestParams.size();
			try {
				JSONArray sendArray = new JSONArray();
				// Each map becomes one JSON object with the same keys; HashMap iteration has no
				// fixed order, so key order inside an object can vary.
				for (int i = 0; i < dataCount; i++) {
					HashMap<String, Object> mapItem = requestParams.get(i);
					JSONObject sendObject = new JSONObject();
					Set<String> keys = mapItem.keySet();
					for (String key : keys) {
						sendObject.put(key, mapItem.get(key));
					}
					sendArray.put(sendObject);
				}
				jsonParam = sendArray.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		sbRequestBuilder.append("&jsonparam=" + UrlUtils.urlEncode(jsonParam));

		// 签名
		String appkey = SdkCore.getAppKey();
		long appid = SdkCore.getAppId();
		long channelid = SdkCore.getChannelId();
		// The signed text is plain concatenation without separators; for example app id 10,
		// channel id 2 and jsonParam [] give the app key followed by 102[].
		String rawStr = appkey + appid + channelid + jsonParam;
		String signStr = SignUtil.sign(rawStr);
		sbRequestBuilder.append("&sign=" + signStr);

		String requestStr = sbRequestBuilder.toString();
		LogUtil.d("cystatic", requestStr);
		return requestStr;
	}

	@Override
	public HttpEntity getPostRequestEntity() {
		// Carries the same fields as the GET string but as raw form pairs, because
		// UrlEncodedFormEntity encodes them as UTF-8 itself.
		Context context = SdkCore.getContext();

		// 公共请求参数
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("imei", DeviceInfo.getDeviceSn(context)));
		params.add(new BasicNameValuePair("model", DeviceInfo.getPhoneModel()));
		params.add(new BasicNameValuePair("nettype",
				String.valueOf(DeviceInfo.getNetworkCode(context))));
		params.add(new BasicNameValuePair("appid",
				String.valueOf(SdkCore.getAppId())));
		params.add(new BasicNameValuePair("platform", "1"));
		params.add(new BasicNameValuePair("sdktype",
				String.valueOf(SdkCore.getSdkType())));
		params.add(new BasicNameValuePair("sdkversioncode",
				String.valueOf(SdkCore.getSdkVersionCode())));
		params.add(new BasicNameValuePair("sdkversionname",
				SdkCore.getSdkVersionName()));
		params.add(new BasicNameValuePair("appversioncode",
				String.valueOf(DeviceInfo.getVersionCode(context))));
		params.add(new BasicNameValuePair("appversionname",
				DeviceInfo.getVersionName(context)));
		params.add(new BasicNameValuePair("channelid",
				String.valueOf(SdkCore.getChannelId())));

		// 获取统计参数
		String jsonParam = "";
		if (requestParams != null && requestParams.size() >= 0) {
			int dataCount = requestParams.size();
			try {
				JSONArray sendArray = new JSONArray();
				for (int i = 0; i < dataCount; i++) {
					HashMap<String, Object> mapItem = requestParams.get(i);
					JSONObject sendObject = new JSONObject();
					Set<String> keys = mapItem.keySet();
					for (String key : keys) {
						sendObject.put(key, mapItem.get(key));
					}
					sendArray.put(sendObject);
				}
				jsonParam = sendArray.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		params.add(new BasicNameValuePair("jsonparam", jsonParam));

		// 签名
		String appKey = SdkCore.getAppKey();
		long appid = SdkCore.getAppId();
		long channelid = SdkCore.getChannelId();
		String rawStr = appKey + appid + channelid + jsonParam;
		String signStr = SignUtil.sign(rawStr);

		params.add(new BasicNameValuePair("sign", signStr));

		// If the entity cannot be built, the exception is dropped and null is returned.
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(params, "utf-8");
		} catch (Exception ex) {
		}
		return entity;
	}

	@Override
	public Hashtable<String, String> getRequestHeaders() {
		// No extra headers are supplied, and getSettings likewise returns null.
		return null;
	}

	@Override
	public Hashtable<String, Object> getSettings() {
		return null;
	}

	@Override
	public void setContext(byte[] context) {
		// Any non-null array, even an empty one, goes to handleResult; only null is reported as a
		// server error.
		if (context != null) {
			handleResult(context);
		} else {
			handleError("server error");
		}
	}

	@Override
	public void getResponseData(Object arg0) {
	}

	/**
	 * 统计请求：如果你有必要，请重写该方法来处理需要的逻辑业务，如：重新发送、重写行为等
	 * 
	 * @param result
	 *            result值
	 */
	public void handleResult(byte[] result) {
		// new String uses the platform default charset, and the result is used only for the log
		// line.
		LogUtil.d("cystatic", "doWithResult->" + new String(result));
	}

	/**
	 * 是否允许发送当前请求，子类可重写该方法
	 * 
	 * @return true：可以发送请求；false：不可发送请求
	 */
	public boolean canSend() {
		// Subclasses can return false to skip a send; send then reports "can't send" before any
		// parameters are built.
		return true;
	}

	public void handleError(String errorMessage) {
		LogUtil.d("cystatic", "onFaile->" + errorMessage);
	}

	/**
	 * 发送统计请求
	 */
	public void send() {
		Context context = SdkCore.getContext();

		// 请先判断网络是否存在
		if (!NetworkUtil.isNetworkAvailable(context)) {
			// 无网络可用
			// 回调返回网络错误
			handleError("network error");
			return;
		}

		// 请先判断是否允许发送
		if (!canSend()) {
			handleError("can't send");
			return;
		}

		// 封装请求参数
		buildParams(requestParams);
		try {
			// 判断地址是否合法
			if (TextUtils.isEmpty(getUrl())) {
				// An empty URL is reported and nothing is sent. Any exception from the request is
				// reported with the same "server error" text as a null reply.
				handleError("url illegal");
			} else {
				MyHttpClient.request(this, this);
				LogUtil.d("cystatic", toString());
			}
		} catch (Exception ex) {
			handleError("server error");
		}
	}

}
