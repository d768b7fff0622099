/*
 * Filters candidates against a request's attributes through an AttributeSelectionSchema. An empty
 * list gives an empty result. A single candidate is checked directly by matchAttributes. Two or
 * more candidates go to MultipleCandidateMatcher.
 */
package com.bilibili.lib.blrouter.internal.attribute;

import com.bilibili.lib.blrouter.AttributeContainer;
import com.bilibili.lib.blrouter.HasAttributes;
import com.bilibili.lib.blrouter.internal.incubating.InternalAttributeContainer;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DefaultAttributeMatcher<T extends HasAttributes> implements AttributeMatcher<T> {
    private final AttributeSelectionSchema schema;

    public DefaultAttributeMatcher(AttributeSelectionSchema schema) {
        this.schema = schema;
    }

    // Attributes present on only one side never cause a mismatch.
    private final boolean matchAttributes(AttributeContainer request, AttributeContainer candidate) {
        // An empty request or candidate matches anything. Example: request {abi=arm} against
        // candidate {abi=x86, lang=zh} fails only if schema.matchValue("abi", "arm", "x86") is
        // false; a candidate with no abi matches.
        if (!request.isEmpty() && !candidate.isEmpty()) {
            // Casts the request to InternalAttributeContainer to read its map; any other container
            // type throws ClassCastException.
            for (Map.Entry<String, String> entry : ((InternalAttributeContainer) request).getAttributesMap().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                String attribute = candidate.getAttribute(key);
                if (attribute != null && !this.schema.matchValue(key, value, attribute)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public List<T> matches(AttributeContainer request, List<? extends T> list) {
        List<T> matched;
        if (list.isEmpty()) {
            return Collections.emptyList();
        }
        if (list.size() == 1) {
            T t = list.get(0);
            matched = matchAttributes(request, t.getAttributes()) ? Collections.singletonList(t) : Collections.<T>emptyList();
        } else {
            matched = new MultipleCandidateMatcher(this.schema, (InternalAttributeContainer) request, list).getMatches();
        }
        return matched;
    }
}
