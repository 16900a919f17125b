package com.dalmeria.sdk.env;

/**
 * Where the ad server is, as the app configures it.
 */
public final class Environment {
    public final String adServer;

    public Environment(String adServer) {
        this.adServer = adServer;
    }
}
