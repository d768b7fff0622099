/*
 * Static helpers: string fallbacks for null, a null check that throws with the given message, a
 * hex MD5 of a file read in 8 KB chunks, and a logcat dump that is appended to a StringBuilder.
 * The last two never throw. MD5 falls back to "" and the logcat dump logs a warning through
 * LaserLogger.
 */
package com.common.bili.laser.internal;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public final class LaserUtils {
    private LaserUtils() {
    }

    public static String nullToEmpty(@Nullable String s) {
        return s == null ? "" : s;
    }

    public static String defaultIfNull(@Nullable String s, String def) {
        return s == null ? def : s;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /** Hex MD5 of the file's bytes; "" when there is no such file. */
    public static String md5OfFile(@Nullable File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) md.update(buf, 0, n);
            StringBuilder hex = new StringBuilder();
            // %02x keeps a leading zero for each byte, and a negative byte prints as its unsigned
            // value, so 0x0a gives "0a" and -1 gives "ff"; the 16-byte digest always yields 32
            // characters.
            for (byte b : md.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as an unreadable file or a read error part-way through, gives the
            // same "" as a missing file, so the two cases look alike to the caller.
            return "";
        }
    }

    /**
     * Appends the last lines of one logcat buffer for this process, at level and above (only the
     * given tag when one is given). Nothing is appended where logcat cannot run.
     */
    public static void appendLogcat(int pid, StringBuilder out, String buffer, int lines, char level, String tag) {
        List<String> cmd = new ArrayList<>();
        cmd.add("logcat");
        cmd.add("-b");
        cmd.add(buffer);
        // -d dumps the buffer and exits instead of following it, so readLine reaches the end of
        // the stream; -t keeps the last lines entries and --pid keeps only this process.
        cmd.add("-d");
        cmd.add("-t");
        cmd.add(String.valueOf(lines));
        cmd.add("--pid=" + pid);
        // With no tag, every tag at level or above passes. With a tag, tag:level lets it through
        // and *:S silences all others, so tag "Laser" with level 'W' gives "Laser:W" then "*:S".
        if (tag == null || tag.isEmpty()) {
            cmd.add("*:" + level);
        } else {
            cmd.add(tag + ":" + level);
            cmd.add("*:S");
        }
        try {
            // redirectErrorStream merges logcat's error output into the same stream, so any error
            // text it prints is appended to out as ordinary lines.
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) out.append(line).append('\n');
            }
        } catch (Exception e) {
            // Nothing is rethrown, and out keeps whatever lines were appended before the failure.
            LaserLogger.instance.w("LaserUtils", "logcat " + buffer + ": " + e);
        }
    }
}
