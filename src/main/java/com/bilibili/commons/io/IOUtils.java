/*
 * Reads a stream into memory in 4 KB chunks and decodes the collected bytes with the named charset
 * at the end.
 */
package com.bilibili.commons.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stream helpers. */
public final class IOUtils {
    private IOUtils() {
    }

    /** Reads the whole stream as text in the given charset. */
    public static String toString(InputStream input, String encoding) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads to the end of the stream and leaves the stream open for the caller to close.
        for (int n; (n = input.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return out.toString(encoding);
    }
}
