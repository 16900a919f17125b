/*
 * Handles the result of a keyword-file download for KeywordStore. On success it writes the body
 * into the keyword directory, reloads the store's entries from disk and reports the outcome; on
 * failure it only reports the error. Either way the store's loading flag is cleared. If the remote
 * settings now name a different keyword key than the one downloaded, retryCount is reset and
 * another refresh is posted, so the store follows the current key.
 */
package com.dalmeria.sdk.cache;

import android.text.TextUtils;

import com.dalmeria.sdk.common.Constants;
import com.dalmeria.sdk.config.RemoteSettings;
import com.dalmeria.sdk.i0.o;
import com.dalmeria.sdk.network.AbstractCallback;
import com.dalmeria.sdk.network.RequestError;
import com.dalmeria.sdk.request.Request;
import com.dalmeria.sdk.response.Response;
import com.dalmeria.sdk.util.IoUtils;
import com.dalmeria.sdk.util.StorageUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 缓存写出
 *
 * */
public final class CacheWriteCallback extends AbstractCallback {
    /**
     * The store that asked for the download; this callback writes its loading, retryCount and
     * entries.
     */
    public final KeywordStore store;
    public final long startTime;
    public final String key;
    /**
     * Passed through unchanged to every tracker report.
     */
    public final int index;

    public CacheWriteCallback(KeywordStore store, long startTime, String key, int index) {
        this.store = store;
        this.startTime = startTime;
        this.key = key;
        this.index = index;
    }

    @Override
    public void onSuccess(Request adRequest, Response response) {
        long cost = System.currentTimeMillis() - startTime;
        InputStream inputStream = response.body;
        if (inputStream != null && !TextUtils.isEmpty(key)) {
            // The name must equal what KeywordStore.findLatestFile compares against:
            // String.valueOf of the key's hashCode.
            String fileName = String.valueOf(key.hashCode());
            String dir = StorageUtils.getRootDir(store.context);
            File parent = new File(dir, Constants.KEYWORD_DIR);
            if (!parent.exists()) {
                parent.mkdirs();
            }

            File file = new File(parent.getAbsolutePath(), fileName);
            IoUtils.writeToFile(file, inputStream);
        }
        store.loading = false;
        try {
            // A failed read still leaves entries replaced by an empty list, and is reported with
            // 62002 and the exception message.
            store.readEntries();
            store.tracker.onKeywordDownload(true, 0, "", key, index, (int) cost);
        } catch (Throwable th) {
            store.tracker.onKeywordDownload(false, 62002, th.getMessage(), key, index, (int) cost);
        }

        // Reset only after a successful download.
        store.retryCount = 0;
        RemoteSettings settings = store.configManager.remoteSettings.get();
        String currentKey;
        if (settings != null) {
            currentKey = settings.keywordFileKey;
            if (!(currentKey instanceof String)) {
                currentKey = ((o) (Object) currentKey).d();
                settings.keywordFileKey = currentKey;
            }
        } else {
            currentKey = "";
        }
        // A mismatch can come from settings changing during the download, or from settings now
        // being absent, which makes the current key empty. Either case posts a fresh refresh.
        if (!TextUtils.equals(key, currentKey)) {
            store.retryCount = 0;
            store.loading = false;
            store.refresh();
        }
    }

    @Override
    public void onFailure(Request adRequest, RequestError error) {
        long cost = System.currentTimeMillis() - startTime;
        // The request error's code and message are packed into a small JSON-shaped string for the
        // tracker, reported with 62001.
        String json = "{\"code\":" + error.code
                + ", \"message\":\"" + error.getMessage() + "\"}";
        store.loading = false;
        store.tracker.onKeywordDownload(false, 62001, json, key, index, (int) cost);
        RemoteSettings settings = store.configManager.remoteSettings.get();
        String currentKey;
        if (settings != null) {
            currentKey = settings.keywordFileKey;
            if (!(currentKey instanceof String)) {
                currentKey = ((o) (Object) currentKey).d();
                settings.keywordFileKey = currentKey;
            }
        } else {
            currentKey = "";
        }
        if (!TextUtils.equals(key, currentKey)) {
            store.retryCount = 0;
            store.loading = false;
            store.refresh();
        }
    }

    @Override
    public Response transform(Response response) {
        // Responses pass through unchanged, so onSuccess reads the raw body stream.
        return response;
    }
}
