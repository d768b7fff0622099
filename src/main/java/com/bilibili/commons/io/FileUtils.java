/*
 * Copies one stream into another in 8 KB chunks, closes both afterwards, and reports any IO
 * failure as false instead of throwing.
 */
package com.bilibili.commons.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Only what Apache Commons IO's FileUtils lacks; for the rest use org.apache.commons.io.FileUtils. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Copies in to out and closes both; false when reading or writing fails. */
    public static boolean copy(InputStream in, OutputStream out) {
        // Try-with-resources closes whichever stream is not null, even when the other one is null
        // and false is returned.
        try (InputStream i = in; OutputStream o = out) {
            if (i == null || o == null) {
                return false;
            }
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) != -1; ) o.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
