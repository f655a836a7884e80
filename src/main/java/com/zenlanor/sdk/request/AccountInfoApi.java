/*
 * Fetches a logged-in account's details and the tip configuration in one batched call to the
 * dispatch endpoint. requestAccountInfo puts command 105 (account, keyed by user name) and command
 * 501 (configuration) into one request list. It sends the list through MyHttpClient with an
 * AccountInfoParser attached, then passes a fresh AccountInfoResponse to getResponseData. The
 * parser walks the reply array in order and fills that same response object. It writes the phone
 * number and, through DeviceInfo, the tip settings.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.BaseRequest;
import com.zenlanor.sdk.base.BaseResponse;
import com.zenlanor.sdk.model.AccountResult;
import com.zenlanor.sdk.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取账号信息接口.<br>
 * 
 */
public class AccountInfoApi {

    // 查询登陆账号信息及配置
    public AccountInfoResponse requestAccountInfo(String userName) {
        // The list order fixes the order of commands in the batch; the parser matches replies by
        // their "cmd" value, not by position.
        ArrayList<Hashtable<String, Object>> list = new ArrayList<Hashtable<String, Object>>();

        // 获取登陆账号信息
        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
        hashtable.put("cmd", 105);
        hashtable.put("username", userName);
        list.add(hashtable);

        // 获取配置
        Hashtable<String, Object> configTable = new Hashtable<String, Object>();
        configTable.put("cmd", 501);
        list.add(configTable);

        // 创建请求数据和响应数据的包装类
        AccountInfoRequest req = new AccountInfoRequest();
        // The parser is held through its ResponsePackage supertype because MyHttpClient.request
        // and getResponseData work with that type.
        ResponsePackage resp = new AccountInfoParser();

        req.setRequestList(list);
        // Any exception from the HTTP call or from getResponseData makes the method return null,
        // so callers must tell a null result apart from a response whose success flag is false.
        try {
            MyHttpClient.request(req, resp);
            AccountInfoResponse response = new AccountInfoResponse();
            resp.getResponseData(response);
            return response;
        } catch (Exception e) {
            // 请求失败返回 null
            return null;
        }
    }

    /**
     * Non-static inner class whose only job is to supply the dispatch URL that all commands in
     * this batch are posted to.
     */
    class AccountInfoRequest extends BaseRequest {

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
    class AccountInfoParser extends BaseResponse<AccountInfoResponse> {

        /**
         * Every reply entry must carry integer "cmd" and "code" fields and a string "message"
         * field, even on success. A missing one throws, which is caught below and leaves the
         * success flag unset.
         */
        @Override
        protected void parseResponse(AccountInfoResponse outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");

                    // A code other than 1 on either command stops parsing at once. If the 501
                    // entry came first and succeeded, its tip settings stay on the object although
                    // success is false.
                    if (cmd == 105) {
                        if (code != 1) {
                            // 失败，直接返回
                            outRespObj.setSuccess(false);
                            outRespObj.setMessage(msg);
                            return;
                        }
                        // 成功，解析账号信息
                        JSONObject data = jsonObj.getJSONObject("data");
                        // A JSON null or absent phone leaves the field at its initial null instead
                        // of throwing from getString.
                        if(!data.isNull("phone")) {
                            outRespObj.phone = data.getString("phone");
                        }
                    } else if(cmd == 501) {
                        if (code != 1) {
                            // 失败，直接返回
                            outRespObj.setSuccess(false);
                            outRespObj.setMessage(msg);
                            return;
                        } 
                        
                        // 成功，解析数据 
                        JSONObject configObj = jsonObj.getJSONObject("data");
                        // DeviceInfo writes the configuration fields straight into the
                        // AccountResult part of the response.
                        DeviceInfo.parseTipConfig(configObj, outRespObj);
                    }
                }

                // Reached only if no entry failed. An empty reply array, or one that has neither
                // command, therefore also counts as success.
                outRespObj.setSuccess(true);
            } catch (Exception e) {
                // 解析异常：失败原因放入消息
                outRespObj.setMessage(e.getMessage());
            }
        }

    }

    /**
     * 获取账号信息返回结果封装类
     * 
     */
    public static class AccountInfoResponse extends AccountResult {
        
        /**
         * The enclosing parser assigns this private field directly, which Java allows between
         * nested classes of one outer class.
         */
        private String phone = null;

        public String getPhone() {
            return phone;
        }
    }
}
