/*
 * Builds a slot request, posts one fetch to the shared worker thread and parses the JSON array
 * answer into CachedAd objects. Items are read in array order until count of them pass the
 * options' AppFilter. The listener runs on the worker thread and gets onAdLoaded once per kept ad,
 * NO_FILL when none is kept, or the HTTP, network or parse error.
 */
package com.dalmeria.sdk.impl;

import android.content.Context;

import com.dalmeria.sdk.build.RequestBuilder;
import com.dalmeria.sdk.env.Environment;
import com.dalmeria.sdk.error.AdError;
import com.dalmeria.sdk.fetch.AdFetcher;
import com.dalmeria.sdk.load.AdLoadListener;
import com.dalmeria.sdk.load.AdSlot;
import com.dalmeria.sdk.manager.ConfigManager;
import com.dalmeria.sdk.network.AbstractCallback;
import com.dalmeria.sdk.network.RequestError;
import com.dalmeria.sdk.request.Request;
import com.dalmeria.sdk.response.Response;
import com.dalmeria.sdk.thread.WorkerThread;
import com.dalmeria.sdk.track.Tracker;
import com.dalmeria.sdk.util.IoUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告加载
 * Loads a slot's ads from the ad server on the worker thread. The listener gets each ad that the
 * AppFilter accepts, at most count of them, or one error when none is kept.
 */
public final class DefaultAdLoader {
    private final Context context;
    private final Environment env;
    private final RequestBuilder requestBuilder;
    private final AdFetcher fetcher;
    private final int timeoutMillis;
    private final AdSlot slot;
    private final LoadParams params;
    private final AdLoadListener callback;

    public DefaultAdLoader(Context context, Environment env, RequestBuilder requestBuilder, Tracker tracker,
                           AdFetcher fetcher, ConfigManager configManager, long timeoutMillis, AdSlot slot,
                           LoadParams params, AdLoadListener callback) {
        this.context = context;
        this.env = env;
        this.requestBuilder = requestBuilder;
        this.fetcher = fetcher;
        // Narrowed to int because AdFetcher takes an int, which it uses for both the connect and
        // the read timeout.
        this.timeoutMillis = (int) timeoutMillis;
        this.slot = slot;
        this.params = params;
        this.callback = callback;
    }

    public void load() {
        final Request request = requestBuilder.build(env, slot, params);
        // The handler is read on the next line, so it has to exist first; init only creates it on
        // the first call.
        WorkerThread.init();
        WorkerThread.handler.post(() -> fetcher.execute(request, timeoutMillis, new AbstractCallback() {
            @Override
            public void onSuccess(Request adRequest, Response response) {
                List<CachedAd> ads = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(IoUtils.readString(response.body));
                    // The limit counts kept ads, not items read. With count 2 and five items of
                    // which the first is filtered out, items 0 to 2 are read and items 1 and 2 are
                    // kept.
                    for (int i = 0; i < array.length() && ads.size() < params.options.count; i++) {
                        CachedAd ad = new CachedAd(array.getJSONObject(i), slot.key);
                        // Rejected ads do not count toward the limit.
                        if (params.options.appFilter.accept(context, ad)) {
                            ads.add(ad);
                        }
                    }
                } catch (Exception e) {
                    // Any JSON or read error, even one halfway through the array, discards the ads
                    // kept so far and reports BAD_RESPONSE, that is -2, through onFailure.
                    onFailure(adRequest, new RequestError(RequestError.BAD_RESPONSE, e.getMessage()));
                    return;
                }
                // With count 0, or with every ad filtered out, the listener gets NO_FILL and the
                // loop below does nothing.
                if (ads.isEmpty()) {
                    callback.onAdLoadError(AdError.NO_FILL);
                }
                // Ads are handed out only after the whole array has parsed, one callback each, in
                // array order.
                for (CachedAd ad : ads) {
                    callback.onAdLoaded(ad);
                }
            }

            @Override
            public void onFailure(Request adRequest, RequestError error) {
                // The RequestError code passes through unchanged, so the AdError code here is an
                // HTTP status, -1 or -2, unlike the 1 and 2 of AdError's constants.
                callback.onAdLoadError(new AdError(error.code, error.getMessage()));
            }
        }));
    }
}
