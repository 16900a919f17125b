/*
 * Listener for a slot load that stores each arriving ad in AdCache.cacheMap, one list per key, and
 * clears the key's loading mark on each ad or error.
 */
package com.dalmeria.sdk.cache;

import com.dalmeria.sdk.error.AdError;
import com.dalmeria.sdk.load.AdLoadListener;
import com.dalmeria.sdk.load.AdSlot;
import com.dalmeria.sdk.model.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存加载回调
 * Puts each loaded ad into the cache under the slot key and clears the slot's loading mark.
 */
public final class CacheLoadCallback implements AdLoadListener {
    private final AdCache cache;
    private final String key;

    public CacheLoadCallback(AdCache cache, AdSlot slot, String key) {
        this.cache = cache;
        this.key = key;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Holding the map's lock makes get-or-create and append one step, so two ads for the same
        // key cannot each create a list.
        synchronized (cache.cacheMap) {
            List list = (List) cache.cacheMap.get(key);
            if (list == null) {
                list = new ArrayList();
                cache.cacheMap.put(key, list);
            }
            list.add(ad);
        }
        // Runs once per delivered ad, so a load that brings three ads clears the mark three times.
        cache.removeLoading(key);
    }

    @Override
    public void onAdLoadError(AdError error) {
        cache.removeLoading(key);
    }
}
