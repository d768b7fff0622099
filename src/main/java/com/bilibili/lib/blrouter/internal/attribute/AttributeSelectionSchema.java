/*
 * Per-attribute operations a matcher consults: test one request value against a candidate value,
 * narrow several candidate values, and collect extra attribute names.
 */
package com.bilibili.lib.blrouter.internal.attribute;

import com.bilibili.lib.blrouter.AttributeContainer;

import java.util.List;
import java.util.Set;

public interface AttributeSelectionSchema {
    String[] collectExtraAttributes(List<? extends AttributeContainer> existing, AttributeContainer request);

    Set<String> disambiguate(String attribute, String request, Set<String> candidates);

    boolean matchValue(String attribute, String requestValue, String candidateValue);
}
