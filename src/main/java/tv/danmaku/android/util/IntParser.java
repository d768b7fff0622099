/*
 * Parses text as a decimal int and returns the default for null, non-numeric or out-of-range text.
 */
package tv.danmaku.android.util;

public class IntParser {
    public static int parseIntOrDefault(CharSequence text, int defaultV) {
        try {
            return Integer.parseInt(String.valueOf(text));
        } catch (Exception e) {
            return defaultV;
        }
    }
}
