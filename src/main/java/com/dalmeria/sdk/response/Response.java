/*
 * Status code and open body stream; AdFetcher closes the stream after onSuccess returns.
 */
package com.dalmeria.sdk.response;

import java.io.InputStream;

public final class Response {
    public final int code;
    public final InputStream body;

    public Response(int code, InputStream body) {
        this.code = code;
        this.body = body;
    }
}
