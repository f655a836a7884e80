/*
 * Checks an order by its id with a single command 202 and reports only whether the server accepted
 * the query. queryOrder sends the batch through MyHttpClient with an OrderQueryParser and passes a
 * fresh OrderQueryResponse to getResponseData. The parser reads no data from the reply; only the
 * success flag and the message carry the outcome.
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

/**
 * 订单查询接口.<br>
 * 
 * 
 */
public class OrderQueryApi {

    // 订单查询
    public OrderQueryResponse queryOrder(String orderid) {
        ArrayList<Hashtable<String, Object>> list 
                = new ArrayList<Hashtable<String, Object>>();
        
        // 202订单查询请求
        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
        // The order id is sent as given, with no check for null or empty.
        hashtable.put("cmd", 202);
        hashtable.put("orderid", orderid);
        list.add(hashtable);
        
        // 创建请求数据和响应数据的包装类
        OrderQueryRequest req = new OrderQueryRequest();
        ResponsePackage resp = new OrderQueryParser();
        
        req.setRequestList(list);
        // Any exception in sending or in filling the response turns into a null return.
        try {
            MyHttpClient.request(req, resp);
            OrderQueryResponse response = new OrderQueryResponse();
            resp.getResponseData(response);
            return response;
        } catch (Exception e) {
            // 请求失败返回 null
            return null;
        }
    }
    
    /**
     * 请求包装类
     * 
     */
    private class OrderQueryRequest extends BaseRequest{

        @Override
        public String getUrl() {
            return "https://i.sdkserver.example/index.php?r=dispatch/index";
        }
        
    }
    
    /**
     * 响应包装类
     * 
     */
    private class OrderQueryParser extends BaseResponse<OrderQueryResponse> {

        /**
         * Parse exceptions only set the message. A reply with no 202 entry sets neither the
         * success flag nor the message.
         */
        @Override
        protected void parseResponse(OrderQueryResponse outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for(int i=0; i<size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    // 只处理202的响应
                    if(cmd == 202) {    
                        // Code 1 means success; any other code copies the server's message and
                        // stops.
                        if (code != 1) {
                            // 失败，直接返回
                            outRespObj.setSuccess(false);
                            outRespObj.setMessage(msg);
                            return;
                        } 
                        // Any "data" in a successful reply is ignored.
                        outRespObj.setSuccess(true);
                        return;
                    }
                }

            } catch (Exception e) {
                // 解析异常：失败原因放入消息
                outRespObj.setMessage(e.getMessage());
            }
        }
        
    }
    
    /**
     * 查询返回结果封装类
     * 
     *
     */
    public class OrderQueryResponse extends BaseResult {
        
    }
}
