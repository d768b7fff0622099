/*
 * Adds read access to whether a choice was made and which values were chosen.
 */
package com.bilibili.lib.blrouter.internal.attribute;

import com.bilibili.lib.blrouter.MultipleCandidatesDetails;

import java.util.Set;

public interface MultipleCandidatesResult extends MultipleCandidatesDetails {
    boolean getHasResult();

    Set<String> getMatches();
}
