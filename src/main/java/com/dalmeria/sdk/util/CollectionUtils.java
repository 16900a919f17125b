package com.dalmeria.sdk.util;

import org.json.JSONArray;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CollectionUtils {
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * The elements of a that b holds too, in a's order.
     */
    public static Set intersect(Collection a, Collection b) {
        Set result = new LinkedHashSet(a);
        result.retainAll(b);
        return result;
    }

    /**
     * The strings of a JSON array; a null array gives an empty set.
     */
    public static Set<String> toSet(JSONArray array) {
        Set<String> result = new LinkedHashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.optString(i));
        }
        return result;
    }
}
