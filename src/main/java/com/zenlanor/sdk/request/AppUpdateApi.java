/*
 * Asks the server whether an update exists for an application id and turns the reply into an
 * AppInfo plus a tip text. requestAppUpdate sends a one-entry batch with command 302 through
 * MyHttpClient, with an AppUpdateParser attached. It then passes a fresh AppUpdateResponse to
 * getResponseData. The parser looks only at the 302 reply entry and copies its download details
 * into the response. When the reply array has no 302 entry, the response is left with no fields
 * set at all.
 */
package com.zenlanor.sdk.request;

import com.zenlanor.framework.http.MyHttpClient;
import com.zenlanor.framework.http.ResponsePackage;
import com.zenlanor.sdk.base.BaseRequest;
import com.zenlanor.sdk.base.BaseResponse;
import com.zenlanor.sdk.model.AppInfo;
import com.zenlanor.sdk.model.BaseResult;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateApi {

    /**
     * The returned object is null when the request or response handling throws. Otherwise its
     * success flag and message show the server's verdict.
     */
    public AppUpdateResponse requestAppUpdate(long appid) {
        ArrayList<Hashtable<String, Object>> list 
                = new ArrayList<Hashtable<String, Object>>();
        
        Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
        hashtable.put("cmd", 302);
        hashtable.put("appid", appid);
        list.add(hashtable);
        
        // 创建请求数据和响应数据的包装类
        AppUpdateRequest req = new AppUpdateRequest();
        ResponsePackage resp = new AppUpdateParser();
        
        req.setRequestList(list);
        // Any exception during the call or while filling the response is swallowed, and null is
        // returned.
        try {
            MyHttpClient.request(req, resp);
            AppUpdateResponse response = new AppUpdateResponse();
            resp.getResponseData(response);
            return response;
        } catch (Exception e) {
            // 请求失败返回 null
            return null;
        }
    }
    
    /**
     * Supplies the dispatch URL for the 302 command.
     */
    private class AppUpdateRequest extends BaseRequest{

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
    private class AppUpdateParser extends BaseResponse<AppUpdateResponse> {

        /**
         * Parse errors, such as a missing required key, only set the message from the exception
         * and leave the success flag untouched.
         */
        @Override
        protected void parseResponse(AppUpdateResponse outRespObj, String respJsonStr) {
            try {
                JSONArray jsonArray = new JSONArray(respJsonStr);
                int size = jsonArray.length();
                for(int i=0; i<size; i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    int cmd = jsonObj.getInt("cmd");
                    int code = jsonObj.getInt("code");
                    String msg = jsonObj.getString("message");
                    
                    // Entries with other command values are skipped. Only the first 302 entry is
                    // used, because both of its branches return.
                    if(cmd == 302) {
                        if (code != 1) {
                            // 失败，直接返回
                            outRespObj.setSuccess(false);
                            outRespObj.setMessage(msg);
                            return;
                        } 
                        
                        // 成功，解析应用信息
                        JSONObject data = jsonObj.getJSONObject("data");
                        // All nine fields are read with the throwing getters, so a reply that
                        // lacks any one of them fails as a whole before anything is stored on the
                        // response.
                        String appname = data.getString("appname");
                        String packagename = data.getString("packagename");
                        int versioncode = data.getInt("versioncode");
                        String versionname = data.getString("versionname");
                        String downloadurl = data.getString("downloadurl");
                        String icon = data.getString("icon");
                        long filesize = data.getLong("filesize");
                        String hash = data.getString("hash");
                        String tip = data.getString("tip");
                        // The tip is written only after every field was read without error, so a
                        // partial reply never leaves a tip without an AppInfo.
                        outRespObj.tip = tip;
                            
                        // The server's keys are renamed when copied: downloadurl becomes the
                        // resource URL, icon becomes the icon URL and hash becomes the key.
                        AppInfo info = new AppInfo();
                        info.setAppName(appname);
                        info.setPackageName(packagename);
                        info.setVersionCode(versioncode);
                        info.setVersionName(versionname);
                        info.setResUrl(downloadurl);
                        info.setIconUrl(icon);
                        info.setFileSize(filesize);
                        info.setKey(hash);
                        outRespObj.info = info;
                        
                        // Success is set only on this path, after info has been stored.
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
    public class AppUpdateResponse extends BaseResult {

        /**
         * Text taken from the reply's "tip" field, stored as received.
         */
        private String tip;
        /**
         * Null until a successful 302 reply has been parsed.
         */
        private AppInfo info;
        
        public String getTip() {
            return tip;
        }
        
        public AppInfo getInfo() {
            return info;
        }
        
    }
}
