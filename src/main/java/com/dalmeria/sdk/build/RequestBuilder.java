/*
 * Turns an environment, slot and load options into the request whose URL DefaultAdLoader fetches.
 */
package com.dalmeria.sdk.build;

import com.dalmeria.sdk.env.Environment;
import com.dalmeria.sdk.impl.LoadParams;
import com.dalmeria.sdk.load.AdSlot;
import com.dalmeria.sdk.request.Request;

/**
 * 请求构建
 */
public class RequestBuilder {
    public Request build(Environment env, AdSlot slot, LoadParams params) {
        // Slot "feed" with count 10 and keywords on gives adServer +
        // "/ads/feed.json?count=10&keyword=true".
        return new Request(env.adServer + "/ads/" + slot.key + ".json?count=" + params.options.count
                + "&keyword=" + params.options.useKeywords);
    }
}
