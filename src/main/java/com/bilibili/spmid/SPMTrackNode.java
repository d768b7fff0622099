package com.bilibili.spmid;

import java.util.HashMap;

import kotlin.Pair;

/**
 * Implement this interface to provide a node's SPMID and its track params.
 */
public interface SPMTrackNode {
    /**
     * The pair matches the two arguments of SPMInfo.append.
     */
    Pair<SPMID, HashMap<String, String>> fillTrackParams();
}
