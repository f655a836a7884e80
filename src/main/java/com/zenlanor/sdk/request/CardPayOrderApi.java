/*
 * Builds a single command 201 card payment order, posts it to the dispatch URL and turns the reply
 * array into a PayOrderResult. createPayOrder fills one Hashtable and wraps it in a list for
 * PayOrderRequest. It hands the call to MyHttpClient with a PayOrderResponse, then passes a fresh
 * result to the response package to be filled. Any exception during the call makes the method
 * return null instead of a result object.
 */
package com.zenlanor.sdk.request;

import android.text.TextUtils;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.BaseRequest;
import com.zenlanor.sdk.base.BaseResponse;
import com.zenlanor.sdk.model.BaseResult;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统一充卡订单
 * 
 */
public class CardPayOrderApi {

	public CardPayOrderApi() {
	}

	public PayOrderResult createPayOrder(String username, long appId,
			int target, int money, final String outOrderId, int serverId,
			String role, String ext1, String ext2, String cardType,
			String cardNumber, String cardPassword) {
		// 导入请求数据
		ArrayList<Hashtable<String, Object>> destObject = new ArrayList<Hashtable<String, Object>>();
		// Hashtable refuses null values, so username, outOrderId, role and the three card strings
		// must be non-null. Otherwise put throws NullPointerException here, before any network
		// call and outside the try below.
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		ht.put("cmd", 201);
		ht.put("username", username);
		ht.put("appid", appId);
		ht.put("target", target);
		ht.put("paytype", 104);
		ht.put("money", money);
		ht.put("outorderid", outOrderId);
		ht.put("serverid", serverId);
		ht.put("role", role);
		// TextUtils.isEmpty is true for both null and "", so an empty ext1 or ext2 leaves that key
		// out of the request entirely.
		if (!TextUtils.isEmpty(ext1)) {
			ht.put("ext1", ext1);
		}
		if (!TextUtils.isEmpty(ext2)) {
			ht.put("ext2", ext2);
		}
		ht.put("cardtype", cardType);
		ht.put("cardnumber", cardNumber);
		ht.put("cardpassword", cardPassword);

		destObject.add(ht);

		PayOrderRequest request = new PayOrderRequest();
		ResponsePackage responsePackage = new PayOrderResponse();

		request.setRequestList(destObject);

		PayOrderResult payOrderResult = null;

		try {
			MyHttpClient.request(request, responsePackage);

			payOrderResult = new PayOrderResult();
			responsePackage.getResponseData(payOrderResult);
		} catch (Exception e) {
			payOrderResult = null;
		}

		return payOrderResult;
	}

	private class PayOrderRequest extends BaseRequest {

		@Override
		public String getUrl() {
			return "https://i.gateway.example/index.php?r=dispatch/index";
		}
	}

	private class PayOrderResponse extends BaseResponse<PayOrderResult> {

		@Override
		protected void parseResponse(PayOrderResult outRespObj,
				String respJsonStr) {
			try {
				JSONArray remoteArray = new JSONArray(respJsonStr);
				int arrLength = remoteArray.length();
				// Only the entry whose cmd is 201 is read, and the first such entry decides the
				// outcome and breaks the loop. If the reply holds no 201 entry, success and
				// message are left as they were.
				for (int i = 0; i < arrLength; i++) {
					JSONObject remoteJsonObj = remoteArray.getJSONObject(i);
					int cmd = remoteJsonObj.getInt("cmd");
					int code = remoteJsonObj.getInt("code");
					String message = remoteJsonObj
							.getString("message");

					if (cmd == 201) {
						if (code != 1) {
							outRespObj.setSuccess(false);
							outRespObj.setMessage(message);
							break;
						} else {
							JSONObject dataJsonObj = remoteJsonObj
									.getJSONObject("data");
							String orderId = dataJsonObj
									.getString("orderid");
							String channelOrderId = dataJsonObj
									.getString("channelorderid");
							outRespObj.orderId = orderId;
							outRespObj.channelOrderId = channelOrderId;
							outRespObj.setSuccess(true);
							break;
						}
					}
				}
			} catch (Exception e) {
				// A malformed reply lands here and only the exception message is recorded, for
				// example one that is not an array or lacks data or orderid.
				outRespObj.setMessage(e.getMessage());
			}
		}
	}

	public class PayOrderResult extends BaseResult {
		private String orderId;
		private String channelOrderId;

		public String getOrderId() {
			return orderId;
		}
	}

}
