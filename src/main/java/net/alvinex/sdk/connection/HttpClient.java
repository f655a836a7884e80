/*
 * Runs one HTTP request synchronously on the calling thread. It builds the URL, sets timeouts and
 * headers, writes a POST body when there is one, and rejects non-2xx statuses with IOException. It
 * then reads the whole body into memory and hands the bytes to the handler. The connection is
 * disconnected in finally on every path.
 */
package net.alvinex.sdk.connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import net.alvinex.sdk.network.HttpRequest;
import net.alvinex.sdk.network.ResponseHandler;

import org.apache.http.HttpEntity;

/**
 * 同步执行HTTP请求，把响应内容交给ResponseHandler
 */
public class HttpClient {

    public static void execute(HttpRequest request, ResponseHandler resp) throws IOException {
        // Method 2 is treated as POST; any other value sends the query string appended to the URL.
        boolean post = request.getMethod() == 2;
        String url = post ? request.getUrl() : request.getUrl() + request.buildQueryString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15 s to connect and 30 s per read; a timeout surfaces as an IOException to the
            // caller.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            Hashtable<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            HttpEntity entity = request.getEntity();
            // A POST with a null entity writes no body, so the connection keeps its default GET
            // method and a URL without the query.
            if (post && entity != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (entity.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                OutputStream out = conn.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
            int code = conn.getResponseCode();
            // For example, status 404 throws "http status 404" before any body is read, and the
            // handler is never called.
            if (code < 200 || code >= 300) {
                throw new IOException("http status " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at end of stream, which ends the loop; the whole body is buffered
            // before the handler sees it.
            while ((len = in.read(buf)) > 0) {
                body.write(buf, 0, len);
            }
            in.close();
            resp.setResponseData(body.toByteArray());
        } finally {
            conn.disconnect();
        }
    }
}
