/*
 * Queries a user's coin balance with a single command 104 and returns the coin count in a
 * CoinBalanceResult. queryCoinBalance posts the one-entry list via MyHttpClient to the dispatch
 * URL. It then hands a fresh result to the CoinBalanceResponse package and returns null if
 * anything throws.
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
 * 点数余额查询
 * 
 */
public class CoinBalanceApi {

	public CoinBalanceApi() {
	}

	public CoinBalanceResult queryCoinBalance(String username, String password) {
		// 导入请求数据
		ArrayList<Hashtable<String, Object>> destObject = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		ht.put("cmd", 104);
		ht.put("username", username);
		// The password goes through XorCipher.encrypt, while the username is sent as given.
		ht.put("password", XorCipher.encrypt(password));

		destObject.add(ht);

		CoinBalanceRequest request = new CoinBalanceRequest();
		ResponsePackage responsePackage = new CoinBalanceResponse();

		request.setRequestList(destObject);

		CoinBalanceResult coinBalanceResult = null;

		try {
			MyHttpClient.request(request, responsePackage);

			coinBalanceResult = new CoinBalanceResult();
			responsePackage.getResponseData(coinBalanceResult);
		} catch (Exception e) {
			coinBalanceResult = null;
		}

		return coinBalanceResult;
	}

	private class CoinBalanceRequest extends BaseRequest {

		@Override
		public String getUrl() {
			return "https://i.gateway.example/index.php?r=dispatch/index";
		}
	}

	private class CoinBalanceResponse extends BaseResponse<CoinBalanceResult> {

		@Override
		protected void parseResponse(CoinBalanceResult outRespObj,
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

					// The first entry with cmd 104 ends parsing either way. Code 1 stores
					// data.coin and sets success, and any other code stores the server message
					// with success false. For example, {"cmd":104,"code":1,"data":{"coin":25}}
					// makes getCoin() return 25.
					switch (cmd) {
					case 104:
						if (code != 1) {
							outRespObj.setSuccess(false);
							outRespObj.setMessage(message);
							return;
						} else {
							JSONObject dataJsonObj = remoteJsonObj
									.getJSONObject("data");
							int coin = dataJsonObj
									.getInt("coin");
							outRespObj.coin = coin;
							outRespObj.setSuccess(true);
							return;
						}
					}
				}
			} catch (Exception e) {
				// This catches a reply that is not a JSON array or lacks cmd, code, message or
				// data.coin, and only the exception message is recorded. In that case coin keeps
				// its default of 0.
				outRespObj.setMessage(e.getMessage());
			}

		}
	}

	public class CoinBalanceResult extends BaseResult {
		private int coin;

		public int getCoin() {
			return coin;
		}
	}
}
