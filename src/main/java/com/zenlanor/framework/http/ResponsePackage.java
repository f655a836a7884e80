/*
 * Generic result sink; MyHttpClient feeds raw bytes in through setContext.
 */
package com.zenlanor.framework.http;

/**
 * 响应包：setContext 接收服务器返回的原始数据，getResponseData 将其解析到结果对象
 * 
 */
public interface ResponsePackage<T> {

	void setContext(byte[] context);

	void getResponseData(T out);
}
