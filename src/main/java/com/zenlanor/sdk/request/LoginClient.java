/*
 * Sends a token login as a single cmd 107 entry in a list of parameter tables and reads the JSON
 * array reply into a LoginResult. loginByToken builds the entry and hands a LoginRequest and a
 * LoginResponse to MyHttpClient.request. It then asks the response to fill a fresh LoginResult.
 * parseResponse looks for a cmd 107 entry with code 1 and copies its user id.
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
 * 登录请求
 * 
 */
public class LoginClient {

	/**
	 * 使用token登录操作
	 * 
	 * @return 请求失败时返回null
	 */
	public LoginResult loginByToken(String username, String password,
			String unixTime, String token) {
		// 1. 准备请求参数,在这里使用的是CMD命令
		ArrayList<Hashtable<String, Object>> reqArray = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> mapTable = new Hashtable<String, Object>();
		mapTable.put("cmd", 107);
		mapTable.put("username", username);
		// The password is sent only after XorCipher.encrypt; username, unixtime and token go out
		// as given.
		mapTable.put("password", XorCipher.encrypt(password));
		mapTable.put("unixtime", unixTime);
		mapTable.put("token", token);
		reqArray.add(mapTable);

		// 2. 创建请求包
		LoginRequest request = new LoginRequest();
		ResponsePackage response = new LoginResponse();
		request.setRequestList(reqArray);

		// 3. 发送请求并取返回值
		LoginResult result = null;
		// Only a thrown exception gives null, so callers must tell null apart from a LoginResult
		// that was never marked successful.
		try {
			MyHttpClient.request(request, response);
			result = new LoginResult();
			response.getResponseData(result);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	// region 请求包以及返回值
	/**
	 * 请求包
	 * 
	 */
	class LoginRequest extends BaseRequest {

		@Override
		public String getUrl() {
			return "https://i.gamesdk.example/index.php?r=dispatch/index";
		}
	}

	/**
	 * 返回包,使用json的框架
	 * 
	 */
	class LoginResponse extends BaseResponse<LoginResult> {

		@Override
		protected void parseResponse(LoginResult outRespObj, String respJsonStr) {
			try {
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int arraySize = jsonArray.length();
				for (int i = 0; i < arraySize; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String message = jsonObj.getString("message");
					// An entry with any code other than 1 only records its message and the scan
					// moves on, so a later failing entry overwrites an earlier message.
					if (code != 1) {
						outRespObj.setMessage(message);
						continue;
					}

					if (cmd == 107) {
						// 登录成功,获取用户id
						JSONObject dataJsonObj = jsonObj.getJSONObject("data");
						// isNull is true for both a missing key and a JSON null, and either case
						// leaves userId null while success is still set.
						if (!dataJsonObj.isNull("userid")) {
							String userId = dataJsonObj.getString("userid");
							outRespObj.userId = userId;
						}

						outRespObj.setSuccess(true);
						break;
					}

				}
			} catch (Exception e) {
				// A reply that is not an array, or an entry without cmd, code or message, ends the
				// scan with only the exception text stored and success not set.
				outRespObj.setMessage(e.getMessage());
			}
		}

	}

	/**
	 * 返回值
	 * 
	 */
	public static class LoginResult extends BaseResult {

		private String userId;

		public String getUserId() {
			return userId;
		}

	}
	// endregion

}
