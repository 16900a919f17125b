package com.dalmeria.sdk.cache;

import com.dalmeria.sdk.model.Ad;

/**
 * 缓存记录
 *
 */
public final class CacheEntry {
    public final Ad ad;
    public final KeywordGroup bid;

    /**
     * Used when the ad was picked without a keyword match, so bid stays null.
     */
    public CacheEntry(Ad ad) {
        this.ad = ad;
        this.bid = null;
    }

    public CacheEntry(Ad ad, KeywordGroup bid) {
        this.ad = ad;
        this.bid = bid;
    }
}
