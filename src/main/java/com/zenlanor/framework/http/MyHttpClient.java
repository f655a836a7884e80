/*
 * Adapts a RequestPackage into the HttpRequest that HttpClient.execute expects, reading each field
 * through a getter at the moment execute asks for it. The raw response bytes are handed to
 * ResponsePackage.setContext. Callers then get parsed results from the ResponsePackage, and any
 * failure surfaces as the exception that execute throws.
 */
package com.zenlanor.framework.http;

import java.util.Hashtable;

import net.alvinex.sdk.connection.HttpClient;
import net.alvinex.sdk.network.HttpRequest;
import net.alvinex.sdk.network.ResponseHandler;

import org.apache.http.HttpEntity;

/**
 * 同步发送请求，把服务器返回的数据交给ResponsePackage（由 net.alvinex.sdk.connection.HttpClient 执行）
 * 
 */
public class MyHttpClient {

	/**
	 * rawtypes is suppressed because ResponsePackage is used without a type argument.
	 */
	@SuppressWarnings("rawtypes")
	public static void request(final RequestPackage request, final ResponsePackage response)
			throws Exception {
		HttpClient.execute(new HttpRequest() {

			@Override
			public int getMethod() {
				// Returns the request's method code, which by RequestPackage's contract is 1 for
				// GET and 2 for POST.
				return request.getRequestType();
			}

			@Override
			public String getUrl() {
				return request.getUrl();
			}

			@Override
			public String buildQueryString() {
				// By RequestPackage's contract this string starts with "&".
				return request.getGetRequestParams();
			}

			@Override
			public HttpEntity getEntity() {
				return request.getPostRequestEntity();
			}

			@Override
			public Hashtable<String, String> getHeaders() {
				return request.getRequestHeaders();
			}

			@Override
			public Hashtable<String, Object> getParams() {
				return request.getSettings();
			}
		}, new ResponseHandler() {

			@Override
			public void handleResponse(Object out) {
			}

			@Override
			public void setResponseData(byte[] responseData) {
				// The bytes are stored as received; decoding is left to the ResponsePackage.
				response.setContext(responseData);
			}
		});
	}
}
