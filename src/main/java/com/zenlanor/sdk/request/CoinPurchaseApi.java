/*
 * Requests a coin purchase for a game order with a single command 204 and reports the coin value
 * the server returns. purchaseCoins builds one Hashtable and posts it through MyHttpClient to the
 * dispatch URL. The CoinPurchaseResponse package then fills a fresh CoinPurchaseResult, and a
 * thrown exception makes the method return null instead.
 */
package com.zenlanor.sdk.request;

import android.text.TextUtils;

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
 * 点数充值
 * 
 */
public class CoinPurchaseApi {

	public CoinPurchaseApi() {
	}

	public CoinPurchaseResult purchaseCoins(String username, String password, long appId, int target, int coin, final String outOrderId, int serverId, String role, String ext1, String ext2) {
		// 导入请求数据
		ArrayList<Hashtable<String, Object>> destObject = new ArrayList<Hashtable<String, Object>>();
		// Hashtable rejects null values, so username, outOrderId and role must be non-null or put
		// throws NullPointerException before the request is sent. ext1 and ext2 are the only
		// optional fields and are left out when null or "".
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		ht.put("cmd", 204);
		ht.put("username", username);
		ht.put("password", XorCipher.encrypt(password));
		ht.put("appid", appId);
		ht.put("target", target);
		ht.put("coin", coin);
		ht.put("outorderid", outOrderId);
		ht.put("serverid", serverId);
		ht.put("role", role);
		if (!TextUtils.isEmpty(ext1)) {
			ht.put("ext1", ext1);
		}
		if (!TextUtils.isEmpty(ext2)) {
			ht.put("ext2", ext2);
		}

		destObject.add(ht);

		CoinPurchaseRequest request = new CoinPurchaseRequest();
		ResponsePackage responsePackage = new CoinPurchaseResponse();

		request.setRequestList(destObject);

		CoinPurchaseResult purchaseResult = null;

		try {
			MyHttpClient.request(request, responsePackage);

			purchaseResult = new CoinPurchaseResult();
			responsePackage.getResponseData(purchaseResult);
		} catch (Exception e) {
			purchaseResult = null;
		}

		return purchaseResult;
	}

	private class CoinPurchaseRequest extends BaseRequest {

		@Override
		public String getUrl() {
			return "https://i.gateway.example/index.php?r=dispatch/index";
		}
	}

	private class CoinPurchaseResponse extends BaseResponse<CoinPurchaseResult> {

		@Override
		protected void parseResponse(CoinPurchaseResult outRespObj,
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

					// Only the first cmd 204 entry is read, and it sets success from whether code
					// is 1 and then returns. On code 1 the coin is taken from data.coin, so data
					// {"coin":90} makes getCoin() return 90. With no 204 entry the result is left
					// as it was created.
					switch (cmd) {
					case 204:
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
				outRespObj.setMessage(e.getMessage());
			}

		}
	}

	public class CoinPurchaseResult extends BaseResult {
		private int coin;

		public int getCoin() {
			return coin;
		}
	}
}
