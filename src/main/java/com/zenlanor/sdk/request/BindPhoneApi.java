/*
 * Binds a phone number to an account, confirmed with an SMS code, using a single command 111 sent
 * to the dispatch endpoint. bindPhone runs the password through XorCipher before it goes into the
 * request. It sends the batch through MyHttpClient with a BindPhoneParser and passes a fresh
 * BindPhoneResponse to getResponseData. The parser reads the 111 reply and records the phone
 * number the server returns.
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
 * 绑定手机接口.<br>
 * 
 */
public class BindPhoneApi {

    /**
     * 绑定手机.<br>
     * 
     * @param userName
     * @param password
     * @param mobile
     * @param smsCode
     * @return 绑定结果，请求失败时为 null
     */
    public BindPhoneResponse bindPhone(String userName, String password, String mobile,
            String smsCode) {
        ArrayList<Hashtable<String, Object>> list = new ArrayList<Hashtable<String, Object>>();

        // 111绑定手机请求
        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
        hashtable.put("cmd", 111);
        hashtable.put("username", userName);
        // Only the XorCipher output of the password is put into the request, never the raw value.
        hashtable.put("password", XorCipher.encrypt(password));
        hashtable.put("phone", mobile);
        hashtable.put("smscode", smsCode);
        list.add(hashtable);

        // 创建请求数据和响应数据的包装类
        BindPhoneRequest req = new BindPhoneRequest();
        ResponsePackage resp = new BindPhoneParser();

        req.setRequestList(list);
        // On any exception the method returns null rather than a response marked as failed.
        try {
            MyHttpClient.request(req, resp);
            BindPhoneResponse response = new BindPhoneResponse();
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
     * 
     */
    class BindPhoneRequest extends BaseRequest {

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
    class BindPhoneParser extends BaseResponse<BindPhoneResponse> {

        /**
         * Parse exceptions set the message from the exception and leave success unset.
         */
        @Override
        protected void parseResponse(BindPhoneResponse outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");

                    // 只处理111的响应
                    if (cmd == 111) {
                        // A code other than 1 copies the server's message and ends parsing; later
                        // entries are not examined.
                        if (code != 1) {
                            // 失败，直接返回
                            outRespObj.setSuccess(false);
                            outRespObj.setMessage(msg);
                            return;
                        }

                        // 成功，解析 phone
                        JSONObject data = jsonObj.getJSONObject("data");
                        // optString returns an empty string when "phone" is absent, so a missing
                        // phone does not fail the bind. A missing "data" object does throw and is
                        // caught below.
                        outRespObj.phone = data.optString("phone");

                        // Success is set only here, so a reply without any 111 entry leaves the
                        // response unmarked.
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
     * 绑定手机操作结果.<br>
     * 
     */
    public static class BindPhoneResponse extends BaseResult {
        
        /**
         * Holds the number the server reports after binding, which may be empty as described
         * above.
         */
        private String phone;

        public String getPhone() {
            return phone;
        }

    }
}
