/*
 * Builds the two marker blocks once, when INSTANCE is created, and returns the same arrays on
 * every call, so a caller that changed one would change it for all later callers.
 */
package app.log.daily;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

/** Marker blocks written in place of a block that could not be written; deflated like any block. */
public final class LogConstants {
    public static final LogConstants INSTANCE = new LogConstants();
    private final byte[] overflow = deflate("\n[blog: block overflow]\n");
    private final byte[] expired = deflate("\n[blog: block expired]\n");

    private LogConstants() {
    }

    public byte[] overflowBlock() {
        return overflow;
    }

    public byte[] expiredBlock() {
        return expired;
    }

    private static byte[] deflate(String text) {
        // Raw deflate at the default level with no zlib header or trailer; SYNC_FLUSH ends the
        // output on a byte boundary without finishing the stream.
        Deflater deflater = new Deflater(-1, true);
        deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[128];
        int n = deflater.deflate(out, 0, out.length, Deflater.SYNC_FLUSH);
        deflater.end();
        return Arrays.copyOf(out, n);
    }
}
