/*
 * Filters candidate HasAttributes objects to those whose attributes fit a request container.
 */
package com.bilibili.lib.blrouter.internal.attribute;

import com.bilibili.lib.blrouter.AttributeContainer;
import com.bilibili.lib.blrouter.HasAttributes;

import java.util.List;

public interface AttributeMatcher<T extends HasAttributes> {
    List<T> matches(AttributeContainer request, List<? extends T> candidates);
}
