/*
 * Creates a payment order on a remote server and returns the reply as a PayOrderResult.
 * createOrder packs its arguments into a single parameter table under command 2201 and places it
 * in a list. It sends the list through HttpClient using a PayOrderRequest, whose URL is fixed. It
 * then gives a new result object to PayOrderResponseParser to fill. Any exception from sending or
 * filling makes createOrder return null.
 */
package net.alvinex.sdk.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import net.alvinex.sdk.connection.HttpClient;
import net.alvinex.sdk.network.ResponseHandler;
import net.alvinex.sdk.http.ApiRequest;
import net.alvinex.sdk.http.ApiResponse;
import net.alvinex.sdk.http.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayOrderClient {
    public static class PayOrderResult extends ApiResponse {

        private String orderId;
        private String channelOrderId;
        private String payData;

        public String getPayData() {
            return payData;
        }
    }

    public PayOrderResult createOrder(String userid, long appid, int money, String outorderid,
            String serverid, String role, String ext1, String ext2) {

        // Each table in the list is one command; only command 2201 is sent here. Hashtable rejects
        // null values, so a null String argument throws NullPointerException here, outside the
        // try, and reaches the caller instead of producing null.
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        {
            Hashtable<String, Object> params = new Hashtable<String, Object>();
            params.put("cmd", 2201);
            params.put("userid", userid);
            params.put("appid", appid);
            params.put("money", money);
            params.put("outorderid", outorderid);
            params.put("serverid", serverid);
            params.put("role", role);
            params.put("ext1", ext1);
            params.put("ext2", ext2);

            requestList.add(params);
        }

        PayOrderRequest req = new PayOrderRequest();
        ResponseHandler resp = new PayOrderResponseParser();

        req.setRequestList(requestList);

        try {
            HttpClient.execute(req, resp);
            // The result exists only after execute returns normally, so a failed request never
            // yields a partly built object.
            PayOrderResult response = new PayOrderResult();
            resp.handleResponse(response);
            return response;
        } catch (Exception e) {
        }

        return null;
    }

    class PayOrderRequest extends ApiRequest {

        @Override
        public String getUrl() {
            return "http://api.gamesdk.example/index.php?r=dispatch/index";
        }

    }

    class PayOrderResponseParser extends ResponseParser<PayOrderResult> {

        @Override
        protected void parseResponse(PayOrderResult outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();

                // Entries whose cmd is not 2201 are skipped, and the first 2201 entry decides the
                // outcome and ends the loop. If no such entry exists, success is never set here. A
                // missing key or malformed JSON throws, and that exception is swallowed, leaving
                // any fields already stored.
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    if (cmd == 2201) {
                        if (code != 1) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMessage(msg);
                            break;
                        } else {
                            JSONObject data = jsonObj.getJSONObject("data");
                            String orderid = data.getString("orderid");
                            String channelorderid = data.getString("channelorderid");
                            String paydata = data.getString("paydata");

                            // Fields are stored before the empty check, so a result that fails on
                            // an empty orderid can still carry channelOrderId and payData.
                            outRespObj.orderId = orderid;
                            outRespObj.channelOrderId = channelorderid;
                            outRespObj.payData = paydata;

                            if (TextUtils.isEmpty(orderid)) {
                                outRespObj.setSuccess(false);
                                outRespObj.setMessage("orderid为空");
                                break;
                            }

                            outRespObj.setSuccess(true);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }
}
