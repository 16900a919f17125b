package com.dalmeria.sdk.impl;

import com.dalmeria.sdk.i0.Z1;
import com.dalmeria.sdk.util.CollectionUtils;

import org.json.JSONObject;

import java.util.Collection;

/**
 * 缓存的广告
 * An ad kept in the cache, read from the server's JSON:
 * {"id", "score", "ttl" (seconds from now), "keywords": [...], "app" (the package it promotes)}.
 */
public final class CachedAd extends BaseAd {
    public final Holder holder;

    public CachedAd(JSONObject json, String slotKey) {
        super(json.optString("id"), System.currentTimeMillis() + json.optLong("ttl") * 1000);
        Content content = new Content(new Z1(CollectionUtils.toSet(json.optJSONArray("keywords"))),
                json.optString("app"));
        holder = new Holder(new Entry(content), new Info(slotKey), json.optDouble("score", 0));
    }

    public static final class Holder {
        public final Entry entry;
        public final Info info;
        public final double score;
        public Collection matchedKeywords;
        public Collection matchedTags;

        Holder(Entry entry, Info info, double score) {
            this.entry = entry;
            this.info = info;
            this.score = score;
        }

        /**
         * The server's score; the flag has no effect on it here.
         */
        public double score(boolean cached) {
            return score;
        }

        public void recordMatch(Collection keywords, Collection tags) {
            matchedKeywords = keywords;
            matchedTags = tags;
        }
    }

    public static final class Entry {
        public final Content content;

        Entry(Content content) {
            this.content = content;
        }
    }

    public static final class Content {
        public Z1 keywords;
        public String app;

        Content(Z1 keywords, String app) {
            this.keywords = keywords;
            this.app = app;
        }

        /**
         * Frees what the cache held for matching; a released ad matches no keyword.
         */
        public void release() {
            keywords = null;
            app = null;
        }
    }

    public static final class Info {
        public final String slotKey;
        public String loadContext;

        Info(String slotKey) {
            this.slotKey = slotKey;
        }
    }
}
