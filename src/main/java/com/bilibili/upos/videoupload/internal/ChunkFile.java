/*
 * Reads one byte range of a file in pieces for a chunk's request body. The file opens on the first
 * read and seeks to the offset. read stops returning bytes once length bytes have come.
 */
package com.bilibili.upos.videoupload.internal;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** The bytes [offset, offset + length) of a file, read once from the start. */
public class ChunkFile implements Closeable {
    private final File file;
    private final long offset;
    private final long length;
    private RandomAccessFile raf;
    private long read;

    public ChunkFile(File file, long offset, long length) {
        this.file = file;
        this.offset = offset;
        this.length = length;
    }

    public long chunkLength() {
        return length;
    }

    public int read(byte[] buffer) throws IOException {
        // Opening lazily means a chunk that is never read holds no file handle.
        if (raf == null) {
            raf = new RandomAccessFile(file, "r");
            raf.seek(offset);
        }
        if (read >= length) {
            return -1;
        }
        // The cap keeps each read inside the range and fits the int cast. With length 1000 and an
        // 8192-byte buffer, the first read asks for 1000 bytes and the next returns -1.
        int n = raf.read(buffer, 0, (int) Math.min(buffer.length, length - read));
        if (n > 0) {
            read += n;
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        if (raf != null) {
            raf.close();
        }
        raf = null;
    }

    @Override
    public String toString() {
        return "ChunkFile{" + file + ", offset=" + offset + ", length=" + length + '}';
    }
}
