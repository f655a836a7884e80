/*
 * Asks the server to send an SMS of a given type to a phone number using command 401, and reports
 * only success or a message. sendSms posts the single entry via MyHttpClient to the dispatch URL.
 * The SmsSendResponse package then fills a fresh SmsSendResult, and the method returns null if the
 * call throws.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import net.alvinex.sdk.util.UrlUtils;
import com.zenlanor.sdk.base.BaseRequest;
import com.zenlanor.sdk.base.BaseResponse;
import com.zenlanor.sdk.model.BaseResult;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 短信发送
 * 
 */
public class SmsSendApi {

	public SmsSendApi() {
	}

	public SmsSendResult sendSms(String username, String phone, int type) {
		// 导入请求数据
		ArrayList<Hashtable<String, Object>> destObject = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		ht.put("cmd", 401);
		// The user name is URL-encoded by UrlUtils before it goes in, while phone and type are
		// sent unchanged.
		ht.put("username", UrlUtils.urlEncode(username));
		ht.put("phone", phone);
		ht.put("smstype", type);

		destObject.add(ht);

		SmsSendRequest request = new SmsSendRequest();
		ResponsePackage responsePackage = new SmsSendResponse();

		request.setRequestList(destObject);

		SmsSendResult smsSendResult = null;

		try {
			MyHttpClient.request(request, responsePackage);

			smsSendResult = new SmsSendResult();
			responsePackage.getResponseData(smsSendResult);
		} catch (Exception e) {
			smsSendResult = null;
		}

		return smsSendResult;
	}

	class SmsSendRequest extends BaseRequest {

		@Override
		public String getUrl() {
			return "https://i.gateway.example/index.php?r=dispatch/index";
		}
	}

	static class SmsSendResponse extends BaseResponse<SmsSendResult> {

		@Override
		protected void parseResponse(SmsSendResult outRespObj,
				String respJsonStr) {
			try {
				JSONArray remoteArray = new JSONArray(respJsonStr);

				int arrLength = remoteArray.length();
				for (int i = 0; i < arrLength; i++) {
					JSONObject remoteJsonObj = remoteArray.getJSONObject(i);
					int cmd = remoteJsonObj.getInt("cmd");
					int code = remoteJsonObj.getInt("code");
					String message = remoteJsonObj
							.getString("message");

					// A code other than 1 records its message and the loop keeps scanning, and the
					// first 401 entry with code 1 sets success and returns. If no such entry
					// exists, success is not set here.
					if (code != 1) {
						outRespObj.setMessage(message);
					} else {
						switch (cmd) {
						case 401:
							outRespObj.setSuccess(true);
							return;
						}
					}
				}
			} catch (Exception e) {
				outRespObj.setMessage(e.getMessage());
			}
		}
	}

	/**
	 * Adds no fields, so success and message come from BaseResult.
	 */
	public static class SmsSendResult extends BaseResult {
	}
}
