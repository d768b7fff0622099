/*
 * Restates SPMTrackNode's fillTrackParams. DefaultImpls supplies a static fallback that returns
 * null instead of a pair.
 */
package com.bilibili.spmid;

import java.util.HashMap;

import kotlin.Pair;

public interface SPMTrackNodeWrapper extends SPMTrackNode {
    @Override
    Pair<SPMID, HashMap<String, String>> fillTrackParams();

    public final static class DefaultImpls {
        public static Pair<SPMID, HashMap<String, String>> fillTrackParams(SPMTrackNodeWrapper spmTrackNodeWrapper) {
            return null;
        }
    }
}
