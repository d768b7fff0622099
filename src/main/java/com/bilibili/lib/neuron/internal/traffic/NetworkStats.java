/*
 * Holds a running byte count and the time it last changed; updateWDateCheck compares calendar days
 * in the default time zone before adding.
 */
package com.bilibili.lib.neuron.internal.traffic;

import java.util.Calendar;

/** Bytes sent on a mobile network on the day of timestamp. */
public final class NetworkStats {
    public long timestamp;
    public long bytes;

    public NetworkStats(long timestamp, long bytes) {
        this.timestamp = timestamp;
        this.bytes = bytes;
    }

    /** Adds the bytes, starting over when the day has changed. */
    public void updateWDateCheck(int sent) {
        long now = System.currentTimeMillis();
        if (day(now) != day(timestamp)) {
            bytes = 0;
        }
        timestamp = now;
        bytes += sent;
    }

    private static long day(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // The key is year times 1000 plus day of year; day of year is at most 366, so two
        // different days never share a key.
        return c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
    }
}
