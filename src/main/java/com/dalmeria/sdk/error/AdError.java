/*
 * An ad-load failure, as a code and a message, handed to AdLoadListener.
 */
package com.dalmeria.sdk.error;

public final class AdError {
    /**
     * Fixed codes 1 and 2; DefaultAdLoader passes NO_FILL when the answer keeps no ad.
     */
    public static final AdError NO_CACHED_AD = new AdError(1, "no cached ad");
    public static final AdError NO_FILL = new AdError(2, "no ad kept from the server's answer");

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
