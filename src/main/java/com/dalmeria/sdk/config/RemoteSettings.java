package com.dalmeria.sdk.config;

/**
 * Settings handed down by the ad server.
 */
public final class RemoteSettings {
    /**
     * 1 serves only keyword matches from the cache.
     */
    public int cacheMode;
    /**
     * The keyword file's address.
     */
    public String keywordFileKey = "";
}
