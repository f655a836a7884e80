/*
 * Places a payment order for a role on a game server and returns the payment data the client needs
 * to continue. requestPayOrder builds one command 201 entry from the caller's arguments and sends
 * it through MyHttpClient with a PayOrderParser. It then passes a fresh PayOrderResponse to
 * getResponseData. The parser copies the order ids and the payment data from the 201 reply. It
 * treats an empty payment data string as a failure even when the server reported success.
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

public class PayOrderApi {
    
    /**
     * Returns null if the request or response handling throws. Otherwise the result carries
     * success, a message and, after a parsed reply, the payment data.
     */
    public PayOrderResponse requestPayOrder(String username, long appid, int target,
            int money, String outorderid, int serverid, String role, String ext1, String ext2) {
        ArrayList<Hashtable<String, Object>> list 
                = new ArrayList<Hashtable<String, Object>>();
        
        // 201下单请求
        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
        hashtable.put("cmd", 201);
        hashtable.put("username", username);
        hashtable.put("appid", appid);
        hashtable.put("target", target);
        // paytype is always sent as 2, whatever the caller passes.
        hashtable.put("paytype", 2);
        hashtable.put("money", money);
        hashtable.put("outorderid", outorderid);
        hashtable.put("serverid", serverid);
        hashtable.put("role", role);
        // TextUtils.isEmpty is true for both null and "", so the ext1 and ext2 keys are left out
        // of the request entirely in either case.
        if(!TextUtils.isEmpty(ext1)) {
            hashtable.put("ext1", ext1);
        }
        if(!TextUtils.isEmpty(ext2)) {
            hashtable.put("ext2", ext2);
        }
        list.add(hashtable);
        
        // 创建请求数据和响应数据的包装类
        PayOrderRequest req = new PayOrderRequest();
        ResponsePackage resp = new PayOrderParser();
        
        req.setRequestList(list);
        try {
            // Exceptions from the call or from getResponseData give a null result.
            MyHttpClient.request(req, resp);
            PayOrderResponse response = new PayOrderResponse();
            resp.getResponseData(response);
            return response;
        } catch (Exception e) {
            // 请求失败返回 null
            return null;
        }
    }
    
    private class PayOrderRequest extends BaseRequest{

        @Override
        public String getUrl() {
            return "https://i.sdkserver.example/index.php?r=dispatch/index";
        }
        
    }
    
    /**
     * 响应包装类
     * 
     *
     */
    private class PayOrderParser extends BaseResponse<PayOrderResponse> {

        /**
         * A missing key or malformed JSON is caught at the end, where only the message is set from
         * the exception.
         */
        @Override
        protected void parseResponse(PayOrderResponse outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for(int i=0; i<size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // 只处理201的响应
                    if(cmd == 201) {    
                        if (code != 1) {
                            // 失败，直接返回
                            outRespObj.setSuccess(false);
                            outRespObj.setMessage(msg);
                            return;
                        } 
                        // 成功，解析订单信息
                        JSONObject data = jsonObj.getJSONObject("data");
                        // All three fields are required. getString throws if any is missing, and
                        // then none of them is stored.
                        String orderid = data.getString("orderid");
                        String channelorderid = data.getString("channelorderid");
                        String paydata = data.getString("paydata");
                        // The ids and payment data are stored before the emptiness check, so a
                        // reply with empty paydata still exposes the order ids alongside success
                        // false.
                        outRespObj.orderId = orderid;
                        outRespObj.channelOrderId = channelorderid;
                        outRespObj.payData = paydata;
                        // Empty payment data overrides the server's success code: the response is
                        // marked failed with a fixed message.
                        if(TextUtils.isEmpty(paydata)) {
                            outRespObj.setSuccess(false);
                            outRespObj.setMessage("payinfo为空");
                            return;
                        } else {
                            outRespObj.setSuccess(true);
                            return;
                        }
                    }
                }

            } catch (Exception e) {
                // 解析异常：失败原因放入消息
                outRespObj.setMessage(e.getMessage());
            }
        }
        
    }
    
    /**
     * 下单返回结果封装类
     * 
     *
     */
    public class PayOrderResponse extends BaseResult {

        /**
         * orderId and channelOrderId are written only by the parser; payData alone has a public
         * getter.
         */
        private String orderId;
        private String channelOrderId;
        private String payData;
        
        public String getPayData() {
            return payData;
        }
    }
    
}
