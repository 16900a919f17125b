/*
 * The ad contract that BaseAd implements and that listeners receive.
 */
package com.dalmeria.sdk.model;

/**
 * 广告
 */
public interface Ad {
    String getId();
}
