/*
 * Decides per ad whether to keep it, dropping it only when the rule asks for that and the promoted
 * package is installed.
 */
package com.dalmeria.sdk.filter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dalmeria.sdk.config.FilterRule;
import com.dalmeria.sdk.impl.CachedAd;

/**
 * 应用过滤
 * Filters loaded ads by the app they promote. A null rule keeps every ad.
 */
public final class AppFilter {
    public final FilterRule rule;

    public AppFilter(FilterRule rule) {
        this.rule = rule;
    }

    public boolean accept(Context context, CachedAd ad) {
        String app = ad.holder.entry.content.app;
        // Keeps the ad without a lookup when there is no rule, when the rule keeps installed apps,
        // or when the package is null or empty.
        if (rule == null || !rule.dropInstalled || TextUtils.isEmpty(app)) {
            return true;
        }
        try {
            // A returned PackageInfo means the package is installed, so the ad is dropped;
            // NameNotFoundException means it is absent and the ad is kept.
            context.getPackageManager().getPackageInfo(app, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
