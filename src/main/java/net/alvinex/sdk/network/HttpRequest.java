package net.alvinex.sdk.network;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

/**
 * HTTP请求：getMethod 1=GET, 2=POST
 */
public interface HttpRequest {

    int getMethod();

    String getUrl();

    String buildQueryString();

    HttpEntity getEntity();

    Hashtable<String, String> getHeaders();

    Hashtable<String, Object> getParams();
}
