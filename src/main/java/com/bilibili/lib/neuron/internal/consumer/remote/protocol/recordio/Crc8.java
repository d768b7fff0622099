/*
 * Starts from zero with no reflection: checksum(0) is 0, and checksum(1) is 0x07, the polynomial
 * itself.
 */
package com.bilibili.lib.neuron.internal.consumer.remote.protocol.recordio;

/** CRC-8 (polynomial 0x07) of the four bytes of a big-endian int. */
final class Crc8 {
    private Crc8() {
    }

    static byte checksum(int value) {
        int crc = 0;
        for (int shift = 24; shift >= 0; shift -= 8) {
            crc ^= (value >>> shift) & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        // Only the low eight bits remain, returned as a signed byte.
        return (byte) crc;
    }
}
