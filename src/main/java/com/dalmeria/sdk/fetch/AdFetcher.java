/*
 * Blocking HTTP GET on the calling thread, with one timeout for connecting and one for reading. A
 * non-2xx status or an IOException becomes onFailure, and a 2xx body passes through transform to
 * onSuccess.
 */
package com.dalmeria.sdk.fetch;

import com.dalmeria.sdk.network.AbstractCallback;
import com.dalmeria.sdk.network.RequestError;
import com.dalmeria.sdk.request.Request;
import com.dalmeria.sdk.response.Response;
import com.dalmeria.sdk.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs a request over HTTP on the calling thread and hands the outcome to the callback; the body
 * is closed once onSuccess returns.
 */
public class AdFetcher {
    public void execute(Request request, int timeoutMillis, AbstractCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            int code = connection.getResponseCode();
            // Integer division maps 200..299 to 2, so 204 succeeds while 304 or 404 goes to
            // onFailure with the server's status and message.
            if (code / 100 != 2) {
                callback.onFailure(request, new RequestError(code, connection.getResponseMessage()));
                return;
            }
            InputStream body = connection.getInputStream();
            try {
                // Transform and onSuccess both run before the finally closes the body, so the
                // callback has to read the stream before it returns.
                callback.onSuccess(request, callback.transform(new Response(code, body)));
            } finally {
                IoUtils.closeQuietly(body);
            }
        } catch (IOException e) {
            // Connect, status and read failures all report RequestError.NETWORK, that is -1, with
            // the exception's message.
            callback.onFailure(request, new RequestError(RequestError.NETWORK, e.getMessage()));
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a non-2xx status.
                connection.disconnect();
            }
        }
    }
}
