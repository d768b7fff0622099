/*
 * Adds two execute hooks that take a compatibility check or a multiple-candidate result.
 */
package com.bilibili.lib.blrouter.internal.attribute;

import com.bilibili.lib.blrouter.AttributeMatchingStrategy;

public interface InternalAttributeMatchingStrategy extends AttributeMatchingStrategy {
    void execute(CompatibilityCheckResult result);

    void execute(MultipleCandidatesResult result);
}
