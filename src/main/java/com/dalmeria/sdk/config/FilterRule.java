package com.dalmeria.sdk.config;

/**
 * How AppFilter treats the app an ad promotes.
 */
public final class FilterRule {
    public static final FilterRule DEFAULT = new FilterRule(true);

    /**
     * Drop ads for apps already installed on the device.
     */
    public final boolean dropInstalled;

    public FilterRule(boolean dropInstalled) {
        this.dropInstalled = dropInstalled;
    }
}
