/*
 * Insertion-ordered set of an ad's keywords, copied from the given collection with duplicates
 * removed.
 */
package com.dalmeria.sdk.i0;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * An ad's keywords.
 */
public final class Z1 extends LinkedHashSet<String> {
    public Z1(Collection<String> keywords) {
        super(keywords);
    }
}
