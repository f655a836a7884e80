/*
 * Unbinds a phone from an account. unbindPhone sends the username, the XorCipher-encrypted
 * password, the phone and the SMS code as one cmd 110 entry, and returns a PhoneUnbindResult
 * filled from the reply. Unlike the login and order parsers, this parser stops at the first cmd
 * 110 entry whatever its code. It sets success from code 1 and keeps the message only on failure.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.BaseRequest;
import com.zenlanor.sdk.base.BaseResponse;
import com.zenlanor.sdk.model.BaseResult;
import com.zenlanor.sdk.util.XorCipher;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解绑手机请求
 * 
 */
public class PhoneUnbindClient {

	/**
	 * 解绑手机
	 * 
	 * @return 请求失败时返回null
	 */
	public PhoneUnbindResult unbindPhone(String username, String password, String phone,
			String smscode) {
		// 1. 创建请求参数
		ArrayList<Hashtable<String, Object>> reqArray = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> mapTable = new Hashtable<String, Object>();
		mapTable.put("cmd", 110);
		mapTable.put("username", username);
		mapTable.put("password", XorCipher.encrypt(password));
		mapTable.put("phone", phone);
		mapTable.put("smscode", smscode);
		reqArray.add(mapTable);

		// 2.创建请求包
		PhoneUnbindRequest request = new PhoneUnbindRequest();
		ResponsePackage response = new PhoneUnbindResponse();
		request.setRequestList(reqArray);

		// 3.发送请求并获得返回值
		PhoneUnbindResult result = null;
		// null means sending or reading threw; otherwise the result carries only the success flag
		// and message set through BaseResult.
		try {
			MyHttpClient.request(request, response);
			result = new PhoneUnbindResult();
			response.getResponseData(result);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	// region 请求包及返回值
	/**
	 * 请求包
	 * 
	 */
	class PhoneUnbindRequest extends BaseRequest {

		@Override
		public String getUrl() {
			return "https://i.gamesdk.example/index.php?r=dispatch/index";
		}

	}

	/**
	 * 返回包，使用json的框架
	 * 
	 */
	class PhoneUnbindResponse extends BaseResponse<PhoneUnbindResult> {

		@Override
		protected void parseResponse(PhoneUnbindResult outRespObj, String respJsonStr) {
			try {
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int arraySize = jsonArray.length();
				for (int i = 0; i < arraySize; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String message = jsonObj.getString("message");
					// Entries for other cmds are ignored without touching the result, so a reply
					// with no cmd 110 entry sets neither success nor a message.
					if (cmd == 110) {
						if (code == 1) {
							outRespObj.setSuccess(true);
						} else {
							outRespObj.setSuccess(false);
							outRespObj.setMessage(message);
						}
						break;
					}
				}
			} catch (Exception e) {
				// Malformed JSON, or an entry missing cmd, code or message, stops parsing and
				// stores only the exception text.
				outRespObj.setMessage(e.getMessage());
			}

		}

	}

	/**
	 * 解绑手机返回值
	 * 
	 */
	public static class PhoneUnbindResult extends BaseResult {

	}

	// endregion

}
