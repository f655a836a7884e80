/*
 * Describes one HTTP call for MyHttpClient: method code, URL, GET query string, POST body, headers
 * and a settings table.
 */
package com.zenlanor.framework.http;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

/**
 * 请求包：getRequestType 1=GET, 2=POST
 * 
 */
public interface RequestPackage {

	int getRequestType();

	String getUrl();

	/** GET请求参数，以"&"开头，拼接在url之后 */
	String getGetRequestParams();

	HttpEntity getPostRequestEntity();

	Hashtable<String, String> getRequestHeaders();

	Hashtable<String, Object> getSettings();
}
