/*
 * Reads origin and patch fully into memory, checks the 32-byte header, then opens the three bzip2
 * blocks and builds the output in one byte array. Each 24-byte control triple adds add diff bytes
 * to the old bytes at oldPos, copies copy extra bytes as they are, then moves oldPos by seek.
 * Target is written only after the whole output is built.
 */
package com.bilibili.commons.compress;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Applies a binary diff in the BSDIFF40 format (header "BSDIFF40", control/diff/extra blocks, each bzip2-compressed)
 * to origin and writes the result to target.
 */
public final class DSPatch {
    private DSPatch() {
    }

    public static void patch(File origin, File patch, File target) throws IOException {
        byte[] old = Files.readAllBytes(origin.toPath());
        byte[] p = Files.readAllBytes(patch.toPath());
        if (p.length < 32 || !"BSDIFF40".equals(new String(p, 0, 8, "US-ASCII"))) {
            throw new IOException("not a BSDIFF40 patch");
        }
        // The header fields at offsets 8, 16 and 24 are the control length, the diff length and
        // the output size; the extra block takes the rest of the file.
        long ctrlLen = offtin(p, 8);
        long diffLen = offtin(p, 16);
        long newSize = offtin(p, 24);
        // Rejects negative fields and blocks that run past the end of the patch.
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > p.length) {
            throw new IOException("corrupt patch");
        }
        byte[] out = new byte[(int) newSize];
        try (InputStream ctrl = block(p, 32, ctrlLen);
             DataInputStream diff = new DataInputStream(block(p, 32 + ctrlLen, diffLen));
             DataInputStream extra = new DataInputStream(block(p, 32 + ctrlLen + diffLen, p.length - 32 - ctrlLen - diffLen))) {
            byte[] c = new byte[24];
            int newPos = 0;
            int oldPos = 0;
            while (newPos < newSize) {
                // A new wrapper is made on each loop, but it reads directly from the same ctrl
                // stream, so nothing is buffered between triples.
                new DataInputStream(ctrl).readFully(c);
                long add = offtin(c, 0);
                long copy = offtin(c, 8);
                long seek = offtin(c, 16);
                // This check keeps the diff and extra reads inside out.
                if (add < 0 || copy < 0 || newPos + add + copy > newSize) {
                    throw new IOException("corrupt patch");
                }
                diff.readFully(out, newPos, (int) add);
                for (int i = 0; i < add; i++) {
                    // Old bytes outside origin add nothing, so out keeps the diff byte. Otherwise
                    // a diff byte of 3 plus an old byte of 5 gives 8, with byte addition wrapping
                    // mod 256.
                    if (oldPos + i >= 0 && oldPos + i < old.length) {
                        out[newPos + i] += old[oldPos + i];
                    }
                }
                newPos += add;
                oldPos += add;
                extra.readFully(out, newPos, (int) copy);
                newPos += copy;
                // Seek may be negative, which moves back in origin.
                oldPos += seek;
            }
        }
        Files.write(target.toPath(), out);
    }

    private static InputStream block(byte[] p, long offset, long length) throws IOException {
        return new BZip2CompressorInputStream(new ByteArrayInputStream(p, (int) offset, (int) length));
    }

    /** A sign-magnitude little-endian 64-bit number. */
    private static long offtin(byte[] b, int off) {
        // Bit 7 of byte 7 is the sign and the remaining bits are the magnitude, little-endian; for
        // example, bytes 05 00 00 00 00 00 00 80 give -5.
        long y = b[off + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) y = (y << 8) | (b[off + i] & 0xFF);
        return (b[off + 7] & 0x80) != 0 ? -y : y;
    }
}
