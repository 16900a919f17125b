/*
 * Keeps per-slot lists of loaded ads and hands them out on request. requestAd starts a background
 * load through DefaultAdLoader, using loadingKeys to stop a second load for the same slot key
 * until removeLoading clears it. loadAd picks a cached ad in two steps. First it matches the
 * request's keywords, or words split from its context text, against KeywordStore groups and each
 * ad's own keywords. If nothing matches, it takes the best score alone, unless remote cacheMode is
 * 1. The chosen ad is taken out of cacheMap before the listener and tracker hear of it; cacheMap
 * and loadingKeys are each guarded by synchronizing on themselves.
 */
package com.dalmeria.sdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.dalmeria.sdk.ad.mix.CIARequest;
import com.dalmeria.sdk.build.RequestBuilder;
import com.dalmeria.sdk.config.FilterRule;
import com.dalmeria.sdk.config.RemoteSettings;
import com.dalmeria.sdk.config.RuntimeConfig;
import com.dalmeria.sdk.env.Environment;
import com.dalmeria.sdk.error.AdError;
import com.dalmeria.sdk.fetch.AdFetcher;
import com.dalmeria.sdk.filter.AppFilter;
import com.dalmeria.sdk.i0.Z1;
import com.dalmeria.sdk.impl.BaseAd;
import com.dalmeria.sdk.impl.CachedAd;
import com.dalmeria.sdk.impl.DefaultAdLoader;
import com.dalmeria.sdk.impl.LoadOptions;
import com.dalmeria.sdk.impl.LoadParams;
import com.dalmeria.sdk.load.AdLoadListener;
import com.dalmeria.sdk.load.AdSlot;
import com.dalmeria.sdk.manager.ConfigManager;
import com.dalmeria.sdk.model.Ad;
import com.dalmeria.sdk.track.Tracker;
import com.dalmeria.sdk.util.CollectionUtils;

import java.text.BreakIterator;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 广告缓存
 * 维护请求加载与缓存的广告
 *
 */
public final class AdCache {
    public final Context context;
    public final Environment config;
    public final RequestBuilder requestBuilder;
    public final Tracker tracker;
    public final AdFetcher fetcher;
    public final ConfigManager configManager;
    public final KeywordStore keywordStore;
    /**
     * Passed unchanged to every DefaultAdLoader this cache creates.
     */
    public final long timeoutMillis;
    /**
     * Slot keys with a load in progress. A key is added in requestAd and leaves only through
     * removeLoading.
     */
    public final HashSet loadingKeys = new HashSet();
    /**
     * Maps a slot key to a List of ads. Every access here synchronizes on this map, and the casts
     * below assume each element is both a BaseAd and a CachedAd.
     */
    public final HashMap cacheMap;

    public AdCache(Context context, Environment config, RequestBuilder requestBuilder,
                    Tracker tracker, AdFetcher fetcher,
                    ConfigManager configManager, long timeoutMillis) {
        this.context = context;
        this.config = config;
        this.requestBuilder = requestBuilder;
        this.tracker = tracker;
        this.fetcher = fetcher;
        this.configManager = configManager;
        this.timeoutMillis = timeoutMillis;

        // The store shares this cache's config manager and tracker, so keyword downloads are
        // reported through the same tracker.
        this.keywordStore = new KeywordStore(context, configManager, tracker);
        this.cacheMap = new HashMap();
    }

    /**
     * 请求广告
     *
     * @param slot 广告槽位信息
     * @param request 投放需求
     * @param count 加载数量
     * @param useKeywords 是否按照关键字加载
     */
    public void requestAd(AdSlot slot, CIARequest request, int count, boolean useKeywords) {
        String key = slot.key;
        // Check and add happen under one lock, so two concurrent calls for the same key cannot
        // both start a load. The second call returns with no callback at all.
        synchronized (loadingKeys) {
            if (loadingKeys.contains(key)) {
                return;
            } else {
                loadingKeys.add(key);
            }
        }

        LoadOptions options = new LoadOptions(request);
        options.useKeywords = useKeywords;

        RuntimeConfig runtime = configManager.getRuntimeConfig();
        // With app filtering on, the remote rule is used, falling back to FilterRule.DEFAULT when
        // none was sent; with it off, an AppFilter with a null rule is passed.
        options.appFilter = runtime.isAppFilterEnabled()
                ? new AppFilter(runtime.filterRule != null ? runtime.filterRule : FilterRule.DEFAULT)
                : new AppFilter(null);
        // 单次加载的广告数量
        options.count = count;

        // CacheLoadCallback gets this cache and the key. The key stays in loadingKeys, blocking
        // further requests for the slot, until removeLoading is called for it.
        new DefaultAdLoader(context, config, requestBuilder, tracker, fetcher, configManager,
                timeoutMillis, slot, new LoadParams(options),
                new CacheLoadCallback(this, slot, key)).load();
    }

    /**
     * 查找缓存
     *
     * @param key KEY
     * @return 缓存的广告
     */
    public CacheEntry findCached(String key) {
        // Returns the unexpired ad with the highest score(true), wrapped without a keyword match.
        // Returns null when the key has no list, the list is empty or every ad has expired.
        synchronized (cacheMap) {
            List adList = (List) cacheMap.get(key);
            if (CollectionUtils.isEmpty(adList)) {
                return null;
            }

            CacheEntry toUse = null;
            Ad ad;
            for (Object item : adList) {
                ad = (Ad) item;
                // An expired ad has its content released and is skipped, but it stays in the list.
                if (((BaseAd) ad).data.isExpired()) {
                    ((CachedAd) ad).holder.entry.content.release();
                    continue;
                }
                // 保留评分更高的广告
                if (toUse == null
                        || ((CachedAd) ad).holder.score(true) > ((CachedAd) toUse.ad).holder.score(true)) {
                    toUse = new CacheEntry(ad);
                }
            }
            return toUse;
        }
    }

    /**
     * Walks backwards so removing index i does not shift the ads still to be checked. For three
     * ads where the last two expired, i=2 and then i=1 are removed and index 0 stays. A null list
     * is ignored.
     */
    public static void removeExpired(List list) {
        if (list == null) {
            return;
        }

        Ad ad;
        for (int i = list.size() - 1; i >= 0; i--) {
            ad = (Ad) list.get(i);
            if (((BaseAd) ad).data.isExpired()) {
                list.remove(i);
            }
        }
    }

    /**
     * Frees the key so the next requestAd for that slot can start a load.
     */
    public void removeLoading(String key) {
        synchronized (loadingKeys) {
            loadingKeys.remove(key);
        }
    }

    /**
     * 从缓存中移除广告
     *
     * @param ad 广告
     */
    public void removeFromCache(Ad ad) {
        // The list is found through the ad's own slotKey. List.remove(Object) uses equals to pick
        // the element, and nothing happens when that key has no list.
        synchronized (cacheMap) {
            String key = ((CachedAd) ad).holder.info.slotKey;
            List list = (List) cacheMap.get(key);
            if (CollectionUtils.isEmpty(list)) {
                return;
            }

            list.remove(ad);
        }
    }

    /**
     * 加载广告
     *
     * @param slot 广告槽位信息
     * @param request  投放需求
     * @param callback 回调
     */
    public void loadAd(
            final AdSlot slot, final CIARequest request, final long startTime, final AdLoadListener callback) {

        String userContext = null;
        List userKeywords = null;
        if (request != null) {
            userContext = request.getUserContext();
            userKeywords = request.getUserKeywords();
        }

        // 本地关键字匹配的结果
        List kwList = keywordStore.filterByKeywords(userKeywords);
        // 匹配不到时，对上下文分词后再匹配
        if (CollectionUtils.isEmpty(kwList)) {
            Set set;
            if (TextUtils.isEmpty(userContext)) {
                set = Collections.emptySet();
            } else {
                set = new LinkedHashSet();
                // Each span between two word boundaries is trimmed and kept only if non-empty, so
                // "red shoes" gives red and shoes while the space drops out. The LinkedHashSet
                // keeps first-seen order and drops repeats.
                BreakIterator source = BreakIterator.getWordInstance();
                source.setText(userContext);
                try {
                    int start = source.first();
                    for (int end = source.next();
                         end != BreakIterator.DONE;
                         start = end, end = source.next()) {
                        String keyword = userContext.substring(start, end).trim();
                        if (!TextUtils.isEmpty(keyword)) {
                            set.add(keyword);
                        }
                    }
                } catch (Throwable ignored) {
                    // Any error while splitting empties the set, so matching then sees no words
                    // rather than a partial list.
                    set.clear();
                }
            }
            kwList = keywordStore.filterByKeywords(set);
        }
        CacheEntry toUse = null;
        String key = slot.key;

        // Keyword matching against cached ads runs only when at least one stored group matched the
        // request.
        if (!CollectionUtils.isEmpty(kwList)) {
            synchronized (cacheMap) {
                List list = (List) cacheMap.get(key);
                if (!CollectionUtils.isEmpty(list)) {
                    Ad ad;
                    for (Object adItem : list) {
                        ad = (Ad) adItem;
                        if (((BaseAd) ad).data.isExpired()) {
                            ((CachedAd) ad).holder.entry.content.release();
                            continue;
                        }

                        Z1 adKeywords = ((CachedAd) ad).holder.entry.content.keywords;
                        // An ad carrying no keywords of its own cannot match, so it is released
                        // and skipped like an expired one.
                        if (CollectionUtils.isEmpty(adKeywords)) {
                            ((CachedAd) ad).holder.entry.content.release();
                            continue;
                        }

                        // For each matched group that has tags, the tags are intersected with the
                        // ad's keywords, and a non-empty intersection makes the ad a candidate.
                        // The highest score(true) wins, with the first one seen kept on ties. The
                        // entry records the intersected tags and the group's matched user words.
                        for (Object item : kwList) {
                            KeywordGroup entry = (KeywordGroup) item;
                            if (CollectionUtils.isEmpty(entry.tags)) {
                                continue;
                            }

                            Set matched = CollectionUtils.intersect(entry.tags, adKeywords);
                            if (matched.isEmpty()) {
                                continue;
                            }

                            // 保留评分更高的广告
                            if (toUse == null
                                    || ((CachedAd) ad).holder.score(true) > ((CachedAd) toUse.ad).holder.score(true)) {
                                toUse = new CacheEntry(
                                        ad,
                                        new KeywordGroup(matched, entry.keywords));
                            }
                        }
                    }
                }
            }
        }

        // 关键字未匹配到时，按配置从缓存中取广告
        if (toUse == null) {
            // The score-only fallback runs when settings are missing or cacheMode is anything but
            // 1.
            RemoteSettings settings = configManager.remoteSettings.get();
            if (settings == null || settings.cacheMode != 1) {
                toUse = findCached(slot.key);
            }
        }

        if (toUse != null) {
            ((CachedAd) toUse.ad).holder.entry.content.release();
        }

        if (toUse != null) {
            // 将其从缓存中删除
            removeFromCache(toUse.ad);
            ((CachedAd) toUse.ad).holder.info.loadContext = slot.loadContext();
            if (toUse.match != null) {
                // 记录匹配到的关键字
                ((CachedAd) toUse.ad).holder.recordMatch(toUse.match.keywords, toUse.match.tags);
            }
            // The tracker hears after the listener, with the cost in milliseconds since the
            // caller's startTime, cast to int.
            callback.onAdLoaded(toUse.ad);
            int cost = (int) (System.currentTimeMillis() - startTime);
            tracker.onCacheLoad(slot, toUse.ad, null, cost);
        } else {
            // 缓存不可用 回调
            AdError error = AdError.NO_CACHED_AD;
            // When neither step finds an ad, the listener gets AdError.NO_CACHED_AD.
            callback.onAdLoadError(error);
            int cost = (int) (System.currentTimeMillis() - startTime);
            tracker.onCacheLoad(slot, null, error, cost);
        }
    }
}
