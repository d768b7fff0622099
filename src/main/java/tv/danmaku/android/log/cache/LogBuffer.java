/*
 * obtain hands out a block, reusing one from the free list when there is one and allocating
 * otherwise. append fills the block, and release resets its length and returns it to the pool. The
 * pool's lock guards only the free list; a Block's data and length have no lock of their own.
 */
package tv.danmaku.android.log.cache;

import java.util.ArrayDeque;

/** A pool of fixed-size blocks that log lines are gathered in before they are compressed and written. */
public final class LogBuffer {
    private final int blockSize;
    private final ArrayDeque<Block> free = new ArrayDeque<>();

    public LogBuffer(int blockSize) {
        this.blockSize = blockSize;
    }

    public synchronized Block obtain() {
        Block block = free.poll();
        return block != null ? block : new Block(new byte[blockSize]);
    }

    public final class Block {
        public final byte[] data;
        public int length;

        Block(byte[] data) {
            this.data = data;
        }

        /** Copies as much of bytes as fits; returns the count copied. */
        public int append(byte[] bytes, int offset) {
            // n is the smaller of what is left in bytes and the free space in this block. With 100
            // bytes left and 40 free, it copies 40 and returns 40, and the caller advances its
            // offset by that.
            int n = Math.min(bytes.length - offset, data.length - length);
            System.arraycopy(bytes, offset, data, length, n);
            length += n;
            return n;
        }

        public boolean isFull() {
            return length == data.length;
        }

        public void release() {
            length = 0;
            synchronized (LogBuffer.this) {
                // Beyond four spares, a released block is dropped and left to the garbage
                // collector.
                if (free.size() < 4) {
                    free.push(this);
                }
            }
        }
    }
}
