/*
 * Logs load and keyword-download outcomes at info level as key=value text under TAG.
 */
package com.dalmeria.sdk.track;

import android.util.Log;

import com.dalmeria.sdk.error.AdError;
import com.dalmeria.sdk.load.AdSlot;
import com.dalmeria.sdk.model.Ad;

/**
 * 埋点
 * Reports outcomes as log lines under TAG.
 */
public class Tracker {
    public static final String TAG = "DalmeriaTracker";

    public void onCacheLoad(AdSlot slot, Ad ad, AdError error, int costMs) {
        // A null ad or error prints as null, so a success line reads error=null and a failure line
        // reads ad=null.
        Log.i(TAG, "cache load slot=" + slot.key + " ad=" + (ad == null ? null : ad.getId())
                + " error=" + (error == null ? null : error.code + " " + error.message) + " cost=" + costMs);
    }

    public void onKeywordDownload(boolean ok, int code, String message, String key, int index, int costMs) {
        Log.i(TAG, "keyword download ok=" + ok + " code=" + code + " message=" + message + " key=" + key
                + " index=" + index + " cost=" + costMs);
    }
}
