package com.dalmeria.sdk.impl;

import com.dalmeria.sdk.model.Ad;

/**
 * An ad as the server sent it: its id and when it expires.
 */
public class BaseAd implements Ad {
    public final String id;
    public final Data data;

    public BaseAd(String id, long expireTime) {
        this.id = id;
        this.data = new Data(expireTime);
    }

    @Override
    public String getId() {
        return id;
    }

    public static final class Data {
        public final long expireTime;

        Data(long expireTime) {
            this.expireTime = expireTime;
        }

        public boolean isExpired() {
            return System.currentTimeMillis() >= expireTime;
        }
    }
}
