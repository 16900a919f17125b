/*
 * Stream helpers that copy in 8192-byte chunks; none of them closes the input stream, which stays
 * with the caller.
 */
package com.dalmeria.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    /**
     * Returns false when the file could not be written.
     */
    public static boolean writeToFile(File file, InputStream in) {
        // An IOException from opening the file or from copying yields false; the output is still
        // closed, and a partly written file stays.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // Decodes the collected bytes as UTF-8 whatever the server declared.
        return out.toString("UTF-8");
    }

    /**
     * Accepts null, and swallows close errors so that cleanup in finally blocks cannot throw.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Read returns -1 at end of stream; a read of zero bytes writes nothing and loops again.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
