package com.dalmeria.sdk.network;

/**
 * A failed request: the HTTP status, or NETWORK / BAD_RESPONSE.
 */
public final class RequestError extends Exception {
    public static final int NETWORK = -1;
    public static final int BAD_RESPONSE = -2;

    public final int code;

    public RequestError(int code, String message) {
        super(message);
        this.code = code;
    }
}
