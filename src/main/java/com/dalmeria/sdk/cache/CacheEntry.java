package com.dalmeria.sdk.cache;

import com.dalmeria.sdk.model.Ad;

/**
 * 缓存记录
 *
 */
public final class CacheEntry {
    public final Ad ad;
    public final KeywordGroup match;

    /**
     * Used when the ad was picked without a keyword match, so match stays null.
     */
    public CacheEntry(Ad ad) {
        this.ad = ad;
        this.match = null;
    }

    public CacheEntry(Ad ad, KeywordGroup match) {
        this.ad = ad;
        this.match = match;
    }
}
