/*
 * Loads the current user, the available recharge methods for an application and the tip
 * configuration in one batch of three commands (112, 203, 501). requestUserInfo sends the batch
 * through MyHttpClient with a UserInfoParser and passes a fresh UserInfoResponse to
 * getResponseData. The parser walks the reply array in order and fills that response. It sets the
 * user, appends each parsed PayModeInfo through addPayMode, and lets DeviceInfo write the
 * configuration. A failing code on any of the three stops parsing with success false.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseRequest;
import com.zenlanor.sdk.base.BaseResponse;
import com.zenlanor.sdk.model.AccountResult;
import com.zenlanor.sdk.model.PayModeInfo;
import com.zenlanor.sdk.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户信息接口
 * 
 *
 */
public class UserInfoApi {
    
    // 用户信息及充值列表
    public UserInfoResponse requestUserInfo(long appid) {
        // The three entries are sent in this order, but the parser dispatches on each reply's
        // "cmd" value, so reply order does not matter for matching.
        ArrayList<Hashtable<String, Object>> list 
                = new ArrayList<Hashtable<String, Object>>();
        
        // 112获取用户信息请求
        Hashtable<String, Object> userInfoTable = new Hashtable<String, Object>();
        userInfoTable.put("cmd", 112);
        list.add(userInfoTable);
        
        // 203充值列表请求
        Hashtable<String, Object> payModeTable = new Hashtable<String, Object>();
        payModeTable.put("cmd", 203);
        // The recharge list command carries an empty username and only the appid as its real key.
        payModeTable.put("username", "");
        payModeTable.put("appid", appid);
        list.add(payModeTable);
        
        // 501配置
        Hashtable<String, Object> configTable = new Hashtable<String, Object>();
        configTable.put("cmd", 501);
        list.add(configTable);
        
        // 创建请求数据和响应数据的包装类
        UserInfoRequest req = new UserInfoRequest();
        ResponsePackage resp = new UserInfoParser();
        
        req.setRequestList(list);
        try {
            // Any exception here discards the partly filled response and returns null.
            MyHttpClient.request(req, resp);
            UserInfoResponse response = new UserInfoResponse();
            resp.getResponseData(response);
            return response;
        } catch (Exception e) {
            // 请求失败返回 null
            return null;
        }
    }
    
    private class UserInfoRequest extends BaseRequest{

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
    private class UserInfoParser extends BaseResponse<UserInfoResponse> {

        /**
         * Entries are handled in array order. Data stored by earlier successful entries stays on
         * the response even if a later one fails.
         */
        @Override
        protected void parseResponse(UserInfoResponse outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for(int i=0; i<size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");

                    // 112用户信息
                    if(cmd == 112) {
                        // A failure on the user command copies the server's message and returns
                        // before success is set.
                        if (code != 1) {
                            // 失败，直接返回
                            outRespObj.setSuccess(false);
                            outRespObj.setMessage(msg);
                            return;
                        } 
                        
                        JSONObject data = jsonObj.getJSONObject("data");
                        // The data object is serialised back to a string for User.parseNetJson. A
                        // null result keeps any earlier user on the response instead of clearing
                        // it.
                        User user = User.parseNetJson(data.toString());
                        if(user != null) {
                            outRespObj.setUser(user);
                        }
                    } else if (cmd == 203) {
                        if (code != 1) {
                            // 失败，直接返回
                            outRespObj.setSuccess(false);
                            outRespObj.setMessage(msg);
                            return;
                        } 
                        // 成功，解析充值方式
                        JSONArray data = jsonObj.getJSONArray("data");
                        // Each array element goes through DeviceInfo.parsePayMode. For example,
                        // three elements where one parses to null and one equals an earlier entry
                        // leave one pay mode in the list.
                        for(int k=0; k<data.length(); k++) {
                            JSONObject jsonObject = data.getJSONObject(k);
                            PayModeInfo payMode = DeviceInfo.parsePayMode(jsonObject);
                            outRespObj.addPayMode(payMode);
                        }
                        
                    } else if(cmd == 501) {
                        // A failing configuration entry also ends parsing, even after the user and
                        // the pay modes were already stored.
                        if (code != 1) {
                            // 失败，直接返回
                            outRespObj.setSuccess(false);
                            outRespObj.setMessage(msg);
                            return;
                        } 
                        
                        // 成功，解析数据 
                        JSONObject configObj = jsonObj.getJSONObject("data");
                        DeviceInfo.parseTipConfig(configObj, outRespObj);
                    }
                }
                
                // Reached only when no entry failed, which includes an empty reply array or one
                // that has none of the three commands.
                outRespObj.setSuccess(true);
            } catch (Exception e) {
                // 解析异常：失败原因放入消息
                outRespObj.setMessage(e.getMessage());
            }
        }
        
    }
    
    /**
     * 获取用户信息返回结果封装类.<br>
     * 
     *
     */
    public class UserInfoResponse extends AccountResult {
        private User user;
        /**
         * Starts empty rather than null, so callers can iterate it without a null check even when
         * no 203 reply was parsed.
         */
        private ArrayList<PayModeInfo> payModes = new ArrayList<PayModeInfo>();
        
        /**
         * Drops null and any pay mode that contains() reports as already present, so duplicates in
         * one reply are stored once.
         */
        void addPayMode(PayModeInfo payMode) {
            if(payMode != null 
                    && !payModes.contains(payMode)) {
                payModes.add(payMode);
            }
        }
        
        /**
         * Returns the response's own list, so changes made by a caller change the response itself.
         */
        public ArrayList<PayModeInfo> getPayModes() {
            return payModes;
        }

        public User getUser() {
            return user;
        }
        
        public void setUser(User user) {
            this.user = user;
        }
    }
    
}
