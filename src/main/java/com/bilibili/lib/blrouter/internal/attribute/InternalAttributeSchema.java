/*
 * Adds a selector view for matchers and strategy lookup by attribute name.
 */
package com.bilibili.lib.blrouter.internal.attribute;

import com.bilibili.lib.blrouter.AttributeSchema;

public interface InternalAttributeSchema extends AttributeSchema {
    AttributeSelectionSchema getAsSelector();

    InternalAttributeMatchingStrategy attribute(String name);
}
