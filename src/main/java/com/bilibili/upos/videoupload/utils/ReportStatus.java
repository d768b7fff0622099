/*
 * Source-only annotation for int report outcomes, with SUCCESS = 1 and FAIL = 0; the same values
 * are repeated on a Companion singleton reachable as COMPANION.
 */
package com.bilibili.upos.videoupload.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ReportStatus {
    public static final Companion COMPANION = Companion.instance;

    public static final int SUCCESS = 1;

    public static final int FAIL = 0;

    public static final class Companion {
        public static final int SUCCESS = 1;
        public static final int FAIL = 0;
        static final Companion instance = new Companion();
        private Companion() {
        }
    }
}
