package com.dalmeria.sdk.ad.mix;

import java.util.List;

/**
 * 投放需求
 * What the app knows of the user at serve time: the words of the current context and its keywords.
 */
public final class CIARequest {
    private final String userContext;
    private final List userKeywords;

    public CIARequest(String userContext, List userKeywords) {
        this.userContext = userContext;
        this.userKeywords = userKeywords;
    }

    public String getUserContext() {
        return userContext;
    }

    public List getUserKeywords() {
        return userKeywords;
    }
}
