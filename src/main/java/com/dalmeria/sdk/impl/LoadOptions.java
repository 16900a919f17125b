/*
 * Per-load settings read by RequestBuilder and DefaultAdLoader: the serve request, keyword flag,
 * app filter and maximum ad count.
 */
package com.dalmeria.sdk.impl;

import com.dalmeria.sdk.ad.mix.CIARequest;
import com.dalmeria.sdk.filter.AppFilter;

/**
 * 加载选项
 */
public final class LoadOptions {
    public final CIARequest request;
    public boolean useKeywords;
    public AppFilter appFilter;
    public int count;

    public LoadOptions(CIARequest request) {
        this.request = request;
    }
}
