package com.dalmeria.sdk.load;

import java.util.UUID;

/**
 * 广告槽位
 */
public final class AdSlot {
    public final String key;

    public AdSlot(String key) {
        this.key = key;
    }

    /**
     * A new id for one serve from this slot, carried by the ad it serves.
     */
    public String loadContext() {
        return key + "/" + UUID.randomUUID();
    }
}
