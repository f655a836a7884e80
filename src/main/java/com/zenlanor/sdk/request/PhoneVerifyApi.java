/*
 * Checks an SMS code for a phone number with command 402 and returns the token and unixtime the
 * server sends back. requestPhoneVerify posts the single entry through MyHttpClient to the
 * dispatch URL. The PhoneVerifyResponse package then fills a fresh PhoneVerifyResult, and the
 * method returns null if the call throws.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.BaseRequest;
import com.zenlanor.sdk.base.BaseResponse;
import com.zenlanor.sdk.model.BaseResult;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneVerifyApi {

	public PhoneVerifyApi() {
	}

	public PhoneVerifyResult requestPhoneVerify(String phone, String smsCode) {
		// 导入请求数据
		ArrayList<Hashtable<String, Object>> destObject = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		ht.put("cmd", 402);
		ht.put("phone", phone);
		ht.put("smscode", smsCode);

		destObject.add(ht);

		PhoneVerifyRequest request = new PhoneVerifyRequest();
		ResponsePackage responsePackage = new PhoneVerifyResponse();

		request.setRequestList(destObject);

		PhoneVerifyResult verifyResult = null;

		try {
			MyHttpClient.request(request, responsePackage);

			verifyResult = new PhoneVerifyResult();
			responsePackage.getResponseData(verifyResult);

		} catch (Exception e) {
			verifyResult = null;
		}

		return verifyResult;
	}

	class PhoneVerifyRequest extends BaseRequest {

		@Override
		public String getUrl() {
			return "https://i.gateway.example/index.php?r=dispatch/index";
		}
	}

	class PhoneVerifyResponse extends BaseResponse<PhoneVerifyResult> {

		@Override
		protected void parseResponse(PhoneVerifyResult outRespObj,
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

					// An entry with a code other than 1 only records its message and the loop goes
					// on. A later successful 402 entry therefore still sets success and keeps that
					// earlier message.
					if (code != 1) {
						outRespObj.setMessage(message);
					} else {
						switch (cmd) {
						case 402:
							JSONObject dataJsonObj = remoteJsonObj
									.getJSONObject("data");
							// Each field is copied only when it is present and not JSON null, and
							// otherwise its getter returns null. For example, data {"token":"t"}
							// makes getToken() return "t" and getUnixtime() return null.
							if (!dataJsonObj.isNull("token")) {
								outRespObj.token = dataJsonObj.getString("token");
							}
							if (!dataJsonObj.isNull("unixtime")) {
								outRespObj.unixtime = dataJsonObj.getString("unixtime");
							}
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
	 * Static, so it can be created without a PhoneVerifyApi instance.
	 */
	public static class PhoneVerifyResult extends BaseResult {
		private String unixtime;
		private String token;

		public String getUnixtime() {
			return unixtime;
		}

		public String getToken() {
			return token;
		}
	}
}
