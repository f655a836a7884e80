/*
 * Base class for SDK HTTP calls. It reports method code 1, with no entity, headers or params, so
 * every value travels in the query string. buildQueryString gathers device data, app and channel
 * ids, SDK and app versions and the plugin's sdk id. It then adds an optional list of command maps
 * as a JSON array and a signature computed over the app key, ids and that JSON. SDKControler must
 * already hold a context and plugin, so requests are built only after SDK init.
 */
package net.alvinex.sdk.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import net.alvinex.sdk.api.SFPlatform;
import net.alvinex.sdk.api.common.SDKControler;
import net.alvinex.sdk.network.HttpRequest;
import net.alvinex.sdk.util.DebugLog;
import net.alvinex.sdk.util.DeviceUtils;
import net.alvinex.sdk.util.SignUtil;
import net.alvinex.sdk.util.UrlUtils;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP接口定义类
 * 
 *
 */
public abstract class ApiRequest implements HttpRequest{
	
    /**
     * Each Hashtable becomes one JSON object in the array, in list order; it is null until
     * setRequestList is called.
     */
    private ArrayList<Hashtable<String, Object>> requestList;
	
	public ApiRequest() {
	
	}
	
	@Override
	public int getMethod() {
		return 1;
	}
	
	@Override
	public HttpEntity getEntity(){
		return null;
	}
	
	@Override
	public Hashtable<String, String> getHeaders() {
		
		return null;
	}
	
	//处理参数，组织URL
    @Override
	public String buildQueryString() {
		
		Context context = SDKControler.getContext();
		
	    StringBuilder sb = new StringBuilder();
	    
	    // Every parameter, the first one too, is prefixed with "&", so the string begins with "&"
	    // and the caller joins it to the URL.
	    sb.append("&imei=" + UrlUtils.urlEncode(DeviceUtils.getDeviceSn(context)));
	    sb.append("&model=" + UrlUtils.urlEncode(DeviceUtils.getModel()));
	    // Text values that may hold spaces or symbols are URL-encoded, while numeric codes are
	    // appended as they are.
	    sb.append("&nettype=" + DeviceUtils.getNetworkTypeCode(context));
	    
	    sb.append("&appid=" + SDKControler.getAppId());
	    sb.append("&platform=1");
	    sb.append("&sdktype=2");
	    sb.append("&sdkversioncode=" + SFPlatform.getSDKVersionCode());
	    sb.append("&sdkversionname=" + SFPlatform.getSDKVersionName());
	    sb.append("&appversioncode=" + DeviceUtils.getVersionCode(context));
	    sb.append("&appversionname=" + UrlUtils.urlEncode(DeviceUtils.getVersionName(context)));
	    
	    sb.append("&channelid=" + SDKControler.getChannelId());
	    sb.append("&sdkid=" + SDKControler.getSDKPlugin().getSdkId());
	 
	    // Stays "" when no list was set or when serialization throws. The query then carries an
	    // empty jsonparam, and the signature is computed over "".
	    String jsonParam = "";
		if (requestList != null && requestList.size() >= 0) {
			int size = requestList.size();
			
			try {
				JSONArray jsonArray = new JSONArray();
	        	for (int i=0; i<size; i++) {
	        		Hashtable<String, Object> cmdParams = requestList.get(i);
	        		JSONObject obj = new JSONObject();
	        		Set<String> keySet = cmdParams.keySet();
	        		for (String key : keySet) {
	        			// Key order inside each object follows the Hashtable and is not fixed. It
	        			// does no harm, because the same jsonParam string is both sent and signed.
	        			obj.put(key, cmdParams.get(key));
	        		}
	        		jsonArray.put(obj);
	        	}
	        	jsonParam = jsonArray.toString();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}

		sb.append("&jsonparam=" + UrlUtils.urlEncode(jsonParam));
	    
	    String appKey = SDKControler.getAppKey();
		long appId = SDKControler.getAppId();
		long channelId = SDKControler.getChannelId();
	    // The signed text is a plain join with no separators. For example, appKey "k", appId 12,
	    // channelId 3 and jsonParam "[]" give "k123[]". The app key itself is never put in the
	    // query.
	    String signStr = SignUtil.sign(appKey + appId + channelId + jsonParam);
	    sb.append("&sign=" + signStr);	    
	    
	    String query = sb.toString();
	    // The complete query, signature included, goes to the debug log.
	    DebugLog.debugWithTag("request", query);
	    return query;
	}
    
    public void setRequestList(ArrayList<Hashtable<String, Object>> requestList) {
    	this.requestList = requestList;
	}
    
    @Override
	public Hashtable<String, Object> getParams(){
		return null;
	};
}
