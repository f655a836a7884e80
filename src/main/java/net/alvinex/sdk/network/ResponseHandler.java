package net.alvinex.sdk.network;

public interface ResponseHandler<T> {

    void handleResponse(T response);

    void setResponseData(byte[] responseData);
}
