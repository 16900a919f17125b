/*
 * Wraps the LoadOptions that callers reach through params.options.
 */
package com.dalmeria.sdk.impl;

public final class LoadParams {
    public final LoadOptions options;

    public LoadParams(LoadOptions options) {
        this.options = options;
    }
}
