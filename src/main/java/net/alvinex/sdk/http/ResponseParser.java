/*
 * Base response handler. The network layer first gives the raw body bytes through setResponseData,
 * then calls handleResponse. The body is decoded, stored as the raw response, and sent down one of
 * two paths: text starting with "{" is read as a server error, and anything else goes to the
 * subclass's parseResponse.
 */
package net.alvinex.sdk.http;

import android.text.TextUtils;

import net.alvinex.sdk.network.ResponseHandler;
import net.alvinex.sdk.util.DebugLog;

import org.json.JSONObject;

public abstract class ResponseParser<T extends ApiResponse> implements ResponseHandler<T> {
	
	private byte[] responseData;

	protected abstract void parseResponse(T response, String rawResponse);
	
	@Override
	public void handleResponse(T response) {
		// With no bytes, the response object is left exactly as it was given.
		if(responseData == null || responseData.length <= 0) {
			return;
		}
		try {
			// Decodes with the platform default charset.
			String content = new String(responseData);
			DebugLog.debugWithTag("response", content);
			response.setRawResponse(content);
			
			if (!TextUtils.isEmpty(content)) {
				//如果可以转换成JSON，表示服务器返回错误
				if (content.startsWith("{")) {
					JSONObject obj = new JSONObject(content);
					// The error message comes from the "message" key, falling back to "basal
					// error".
					response.setSuccess(false);
					response.setMessage(obj.optString("message", "basal error"));
				} else {
					parseResponse(response, content);
				}
			}
		} catch (Exception e) {
			// A failure here, such as malformed JSON after "{", is only printed. The raw text
			// stays set, but the success flag is unchanged.
			e.printStackTrace();
		}
	}
	
	@Override
	public void setResponseData(byte[] responseData) {
		this.responseData = responseData;
	}
	
}
