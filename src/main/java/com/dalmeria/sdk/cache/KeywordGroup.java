package com.dalmeria.sdk.cache;

import com.dalmeria.sdk.util.CollectionUtils;

import org.json.JSONObject;

import java.util.Set;

/**
 * 关键字分组
 * Keywords that stand for a group of tags; an ad matches the group by its tags.
 * In the keyword file: {"tags": [...], "keywords": [...]}.
 */
public final class KeywordGroup {
    public final Set tags;
    public final Set keywords;

    public KeywordGroup(Set tags, Set keywords) {
        this.tags = tags;
        this.keywords = keywords;
    }

    public KeywordGroup(JSONObject json) {
        this(CollectionUtils.toSet(json.optJSONArray("tags")), CollectionUtils.toSet(json.optJSONArray("keywords")));
    }
}
