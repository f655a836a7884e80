/*
 * Sends a batched request of three commands and merges the three replies into one
 * ChangePasswordResult: a password change (113), a pay mode list (203) and a config fetch (501).
 * changePassword builds one Hashtable per command in that order and posts the list to the dispatch
 * URL via MyHttpClient. It then passes a fresh result to the ChangePasswordResponse package to
 * fill. The parser stops at the first entry whose code is not 1, so a failure in any command fails
 * the whole call, and a thrown request exception makes the method return null.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseRequest;
import com.zenlanor.sdk.base.BaseResponse;
import com.zenlanor.sdk.model.AccountResult;
import com.zenlanor.sdk.model.PayModeInfo;
import com.zenlanor.sdk.util.XorCipher;
import com.zenlanor.sdk.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更改密码
 * 
 */
public class ChangePasswordApi {

	public ChangePasswordApi() {
	}

	public ChangePasswordResult changePassword(String userId, String userName,
			String oldPasswd, String newPasswd, long appid) {
		// 导入请求数据
		ArrayList<Hashtable<String, Object>> destObject = new ArrayList<Hashtable<String, Object>>();

		// change password
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		ht.put("cmd", 113);
		ht.put("userid", userId);
		ht.put("username", userName);
		// Both the old and the new password pass through XorCipher.encrypt before being stored,
		// while userId and userName are sent as given.
		ht.put("password", XorCipher.encrypt(oldPasswd));
		ht.put("newpassword", XorCipher.encrypt(newPasswd));
		destObject.add(ht);

		// paymode
		Hashtable<String, Object> payModeHt = new Hashtable<String, Object>();
		payModeHt.put("cmd", 203);
		payModeHt.put("username", userName);
		payModeHt.put("appid", appid);
		destObject.add(payModeHt);

		// config
		Hashtable<String, Object> configHt = new Hashtable<String, Object>();
		configHt.put("cmd", 501);
		destObject.add(configHt);

		ChangePasswordRequest request = new ChangePasswordRequest();
		ResponsePackage responsePackage = new ChangePasswordResponse();

		request.setRequestList(destObject);

		ChangePasswordResult changeResult = null;

		try {
			MyHttpClient.request(request, responsePackage);

			changeResult = new ChangePasswordResult();
			responsePackage.getResponseData(changeResult);

		} catch (Exception e) {
			changeResult = null;
		}

		return changeResult;
	}

	private class ChangePasswordRequest extends BaseRequest {

		@Override
		public String getUrl() {
			return "https://i.gateway.example/index.php?r=dispatch/index";
		}
	}

	private class ChangePasswordResponse extends
			BaseResponse<ChangePasswordResult> {

		@Override
		protected void parseResponse(ChangePasswordResult outRespObj,
				String respJsonStr) {
			try {
				JSONArray remoteArray = new JSONArray(respJsonStr);

				int arrLength = remoteArray.length();
				// Entries are handled in reply order, not request order, and a cmd outside 113,
				// 203 and 501 matches no case and is skipped.
				for (int i = 0; i < arrLength; i++) {
					JSONObject remoteJsonObj = remoteArray.getJSONObject(i);
					int cmd = remoteJsonObj.getInt("cmd");
					int code = remoteJsonObj.getInt("code");
					String message = remoteJsonObj
							.getString("message");

					switch (cmd) {
					case 113: {
						if (code != 1) {
							outRespObj.setSuccess(false);
							outRespObj.setMessage(message);
							// Returning here skips the final setSuccess(true), but fields filled
							// by earlier entries stay on the result. For example, if the 113 entry
							// succeeds and the 203 entry has code 0, the user is set while success
							// is false and the message is the 203 one.
							return;
						} else {
							JSONObject dataJsonObj = remoteJsonObj
									.getJSONObject("data");
							User user = User.parseNetJson(dataJsonObj
									.toString());
							if (user != null) {
								outRespObj.setUser(user);
							}
						}
						break;
					}
					case 203: {
						if (code != 1) {
							outRespObj.setSuccess(false);
							outRespObj.setMessage(message);
							return;
						} else {
							JSONArray dataJsonArray = remoteJsonObj
									.getJSONArray("data");
							for (int j = 0; j < dataJsonArray.length(); j++) {
								final JSONObject payModeObj = dataJsonArray
										.getJSONObject(j);
								PayModeInfo payMode = DeviceInfo.parsePayMode(payModeObj);
								outRespObj.addPayMode(payMode);
							}
						}
						break;
					}
					case 501: {
						if (code != 1) {
							outRespObj.setSuccess(false);
							outRespObj.setMessage(message);
							return;
						} else {
							JSONObject dataJsonObj = remoteJsonObj
									.getJSONObject("data");
							DeviceInfo.parseTipConfig(dataJsonObj, outRespObj);
						}
						break;
					}
					} // end switch
				}
				// Reached only when every entry had code 1 and nothing in the parsing threw.
				outRespObj.setSuccess(true);
			} catch (Exception e) {
				outRespObj.setMessage(e.getMessage());
			}
		}
	}

	public class ChangePasswordResult extends AccountResult {
		private User user;
		private ArrayList<PayModeInfo> payModes = new ArrayList<PayModeInfo>();

		/**
		 * Skips null and any mode already in the list by equals, so a reply listing the same mode
		 * twice yields one entry.
		 */
		void addPayMode(PayModeInfo payMode) {
			if (payMode != null && !payModes.contains(payMode)) {
				payModes.add(payMode);
			}
		}

		public ArrayList<PayModeInfo> getPayModes() {
			return payModes;
		}

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}
	}
}
