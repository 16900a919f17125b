/*
 * Receives a load's outcome; DefaultAdLoader may call onAdLoaded several times for one load.
 */
package com.dalmeria.sdk.load;

import com.dalmeria.sdk.error.AdError;
import com.dalmeria.sdk.model.Ad;

/**
 * 加载回调
 */
public interface AdLoadListener {
    void onAdLoaded(Ad ad);

    void onAdLoadError(AdError error);
}
