/*
 * Immutable pair of an id string and the Segment position it fills; SPMInfo uses the Segment
 * ordinal to place the id.
 */
package com.bilibili.spmid;

public final class SPMID {
    private final Segment segment;
    private final String id;

    public SPMID(String id, Segment segment) {
        this.id = id;
        this.segment = segment;
    }

    public enum Segment {
        First,
        Second,
        Third,
        Fourth
    }

    public final String getId() {
        return id;
    }

    public final Segment getSegment() {
        return segment;
    }
}
