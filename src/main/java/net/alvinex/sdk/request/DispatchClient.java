/*
 * Sends one parameter table as an HTTP request and returns the raw response text. send and
 * sendToUrl differ only in the target URL: each wraps the table in a one-element list, runs it
 * through HttpClient with a DispatchResponseParser, then lets that parser fill a fresh
 * DispatchResponse. Any failure becomes a null result.
 */
package net.alvinex.sdk.request;

import java.util.ArrayList;
import java.util.Hashtable;

import net.alvinex.sdk.connection.HttpClient;
import net.alvinex.sdk.network.ResponseHandler;
import net.alvinex.sdk.http.ApiRequest;
import net.alvinex.sdk.http.ApiResponse;
import net.alvinex.sdk.http.ResponseParser;

public class DispatchClient {

    public static class DispatchResponse extends ApiResponse {
        /**
         * Holds the response text exactly as received; parseResponse sets it without checking that
         * it is valid JSON.
         */
        private String body;

        public String getBody() {
            return body;
        }
    }

    public DispatchResponse send(Hashtable<String, Object> params) {
        // Null params yields null without any network call.
        if (params == null) {
            return null;
        }

        // The request takes a list of tables, so the single table is wrapped in a one-element
        // list.
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        requestList.add(params);

        DispatchRequest req = new DispatchRequest();
        ResponseHandler resp = new DispatchResponseParser();

        req.setRequestList(requestList);

        try {
            HttpClient.execute(req, resp);
            DispatchResponse response = new DispatchResponse();
            // handleResponse is called on the same parser that execute used, after execute
            // returns, to fill the new response object.
            resp.handleResponse(response);
            return response;
        } catch (Exception e) {
        }

        // Reached only when execute or handleResponse throws; the exception is discarded.
        return null;
    }

    public DispatchResponse sendToUrl(String url, Hashtable<String, Object> params) {
        if (url == null || params == null) {
            return null;
        }

        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        requestList.add(params);

        DispatchRequest req = new DispatchRequest();
        // A non-null url overrides the default endpoint that getUrl otherwise returns.
        req.url = url;
        ResponseHandler resp = new DispatchResponseParser();

        req.setRequestList(requestList);

        try {
            HttpClient.execute(req, resp);
            DispatchResponse response = new DispatchResponse();
            resp.handleResponse(response);
            return response;
        } catch (Exception e) {
        }

        return null;
    }

    class DispatchRequest extends ApiRequest {
        private String url;

        @Override
        public String getUrl() {
            // A null url falls back to the fixed default endpoint, which is the target send relies
            // on.
            return url == null ? "http://api.gamesdk.example/index.php?r=dispatch/index" : url;
        }

    }

    class DispatchResponseParser extends ResponseParser<DispatchResponse> {
        @Override
        protected void parseResponse(DispatchResponse outRespObj, String respJsonStr) {
            outRespObj.body = respJsonStr;
            // Every parsed response is marked successful, whatever the body contains.
            outRespObj.setSuccess(true);
        }
    }
}
