/*
 * Gives each thread its own raw Deflater at the default compression level.
 */
package app.log.daily;

import java.util.zip.Deflater;

public final class DeflaterHolder extends ThreadLocal<Deflater> {

    DeflaterHolder() {
    }

    @Override
    protected Deflater initialValue() {
        return new Deflater(-1, true);
    }
}
