package com.dalmeria.sdk.cache;

import android.text.TextUtils;

import com.dalmeria.sdk.config.RemoteSettings;
import com.dalmeria.sdk.fetch.AdFetcher;
import com.dalmeria.sdk.request.Request;

/**
 * 关键字文件更新
 * Downloads the keyword file that RemoteSettings.keywordFileKey names (the key is its address),
 * unless a download is under way or MAX_RETRY attempts in a row have failed.
 */
public final class KeywordRefreshTask implements Runnable {
    public static final int MAX_RETRY = 3;
    public static final int TIMEOUT_MILLIS = 15000;

    private final KeywordStore store;

    public KeywordRefreshTask(KeywordStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        RemoteSettings settings = store.configManager.remoteSettings.get();
        String key = settings == null ? null : settings.keywordFileKey;
        if (TextUtils.isEmpty(key) || store.loading || store.retryCount >= MAX_RETRY) {
            return;
        }
        store.loading = true;
        store.catName = key;
        store.retryCount++;
        new AdFetcher().execute(new Request(key), TIMEOUT_MILLIS,
                new CacheWriteCallback(store, System.currentTimeMillis(), key, store.retryCount));
    }
}
