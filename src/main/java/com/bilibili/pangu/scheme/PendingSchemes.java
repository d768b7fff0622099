/*
 * Keeps incoming scheme Uris in one process-wide list until a caller drains them with popAll.
 */
package com.bilibili.pangu.scheme;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class PendingSchemes {

    public static final PendingSchemes INSTANCE = new PendingSchemes();

    private static final List<Uri> schemes = new ArrayList<>();

    private PendingSchemes() {
    }

    /**
     * Copies the list before clearing it, so the caller gets every pushed Uri in push order and an
     * empty list if none were pushed.
     */
    public final List<Uri> popAll() {
        List<Uri> oldSchemes = new ArrayList<>(schemes);
        schemes.clear();
        return oldSchemes;
    }

    public final void push(Uri scheme) {
        schemes.add(scheme);
    }
}
