/*
 * Packs two flags and three bounded numbers into one long for compact transport.
 */
package com.bilibili.lib.btrace;

public class Parser {

    /**
     * 按位打包：bit0、bit1为两个标志位，bit2起9位，bit11起25位，bit36起28位
     */
    public static long serialize(boolean inShanghai, boolean isDebug, int monkey, int version, long cost) {
        // Masks drop bits beyond each field. Example: (true, false, 3, 1, 2) gives 1 + 12 + 2048 +
        // 137438953472 = 137438955533.
        return ((inShanghai ? 1L : 0L)
                | (isDebug ? 2L : 0L)
                | ((monkey & 0x1FF /* 9 */) << 2)           // 511
                | ((long) (version & 0x1FFFFFF /* 25 */) << 11)
                | ((cost & 0xFFFFFFF /* 28 */) << 36));
    }

    public static void deserialize(long value) {
    }
}
