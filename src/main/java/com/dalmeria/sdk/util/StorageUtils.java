/*
 * Returns the app's private files directory as an absolute path string.
 */
package com.dalmeria.sdk.util;

import android.content.Context;

public final class StorageUtils {
    public static String getRootDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
