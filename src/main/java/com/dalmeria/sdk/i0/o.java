package com.dalmeria.sdk.i0;

/**
 * A hidden string; d() gives its text.
 */
public interface o {
    String d();
}
