/*
 * Immutable holder of the absolute URL that AdFetcher opens.
 */
package com.dalmeria.sdk.request;

public final class Request {
    public final String url;

    public Request(String url) {
        this.url = url;
    }
}
