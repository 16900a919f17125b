package com.dalmeria.sdk.config;

/**
 * Switches the app sets at run time.
 */
public final class RuntimeConfig {
    public boolean appFilterEnabled = true;
    /**
     * Null means FilterRule.DEFAULT.
     */
    public FilterRule filterRule;

    public boolean isAppFilterEnabled() {
        return appFilterEnabled;
    }
}
