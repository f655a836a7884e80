/*
 * Creates a payment order. createPayOrder packs the order fields into one cmd 201 entry, sends it
 * to the dispatch URL through MyHttpClient, and lets PayOrderResponse fill a PayOrderResult. The
 * parser looks through the JSON array reply for a cmd 201 entry with code 1 and copies its order
 * id, channel order id and pay data. Any other reply leaves at most a message on the result.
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
 * 创建支付订单
 * 
 */
public class PayOrderClient {

	/**
	 * 创建支付订单
	 * 
	 * @return 请求失败时返回null
	 */
	public PayOrderResult createPayOrder(String username, long appid, int target, int money,
			String outorderid, int serverid, String role, String ext1, String ext2) {
		// 1.创建请求数据
		ArrayList<Hashtable<String, Object>> reqArray = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> mapTable = new Hashtable<String, Object>();
		mapTable.put("cmd", 201);
		// Hashtable rejects null values, so a null username, outorderid or role throws
		// NullPointerException here, before the try block can catch it.
		mapTable.put("username", username);
		mapTable.put("appid", appid);
		mapTable.put("target", target);
		// paytype is always 1; the method has no parameter for it.
		mapTable.put("paytype", 1);
		mapTable.put("money", money);
		mapTable.put("outorderid", outorderid);
		mapTable.put("serverid", serverid);
		mapTable.put("role", role);

		// ext1 and ext2 are left out when null or empty, so the server gets no key rather than an
		// empty value, and Hashtable never sees a null.
		if (!TextUtils.isEmpty(ext1)) {
			mapTable.put("ext1", ext1);
		}
		if (!TextUtils.isEmpty(ext2)) {
			mapTable.put("ext2", ext2);
		}

		reqArray.add(mapTable);

		// 2.创建请求包
		PayOrderRequest request = new PayOrderRequest();
		ResponsePackage response = new PayOrderResponse();
		request.setRequestList(reqArray);

		// 3.发送请求并获取返回值
		PayOrderResult result = null;
		// A reply without a successful cmd 201 entry still returns a PayOrderResult; null comes
		// only from an exception.
		try {
			MyHttpClient.request(request, response);
			result = new PayOrderResult();
			response.getResponseData(result);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	class PayOrderRequest extends BaseRequest {

		@Override
		public String getUrl() {
			return "https://i.gamesdk.example/index.php?r=dispatch/index";
		}
	}

	/**
	 * 返回包，使用json的框架
	 * 
	 */
	class PayOrderResponse extends BaseResponse<PayOrderResult> {

		@Override
		protected void parseResponse(PayOrderResult outRespObj, String respJsonStr) {
			try {
				JSONArray jsonArray = new JSONArray(respJsonStr);
				int arraySize = jsonArray.length();
				for (int i = 0; i < arraySize; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String message = jsonObj.getString("message");
					// A failing entry stores its message and is skipped, so the last failing entry
					// before a success, or before the end, decides the message.
					if (code != 1) {
						outRespObj.setMessage(message);
						continue;
					}

					if (cmd == 201) {
						// 创建订单成功
						// 解析data数据
						JSONObject dataJsonObj = jsonObj.getJSONObject("data");
						// If orderid, channelorderid or paydata is missing, getString throws
						// before any field is assigned, and the catch leaves only the exception
						// message.
						String orderid = dataJsonObj.getString("orderid");
						String channelorderid = dataJsonObj.getString("channelorderid");
						String paydata = dataJsonObj.getString("paydata");
						outRespObj.orderId = orderid;
						outRespObj.channelOrderId = channelorderid;
						outRespObj.payData = paydata;
						outRespObj.setSuccess(true);
						break;
					}

				}
			} catch (Exception e) {
				outRespObj.setMessage(e.getMessage());
			}
		}

	}

	/**
	 * 创建订单返回值
	 * 
	 */
	public class PayOrderResult extends BaseResult {

		private String orderId;
		private String channelOrderId;
		private String payData;

		public String getPayData() {
			return payData;
		}

	}

}
