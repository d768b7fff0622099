/*
 * Registry of matching strategies keyed by attribute name, held in a ConcurrentHashMap.
 * attribute() creates a strategy the first time a name is used. getAsSelector() wraps this schema
 * in a DefaultAttributeSelectionSchema for matchers.
 */
package com.bilibili.lib.blrouter.internal.attribute;

import com.bilibili.lib.blrouter.AttributeMatchingStrategy;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DefaultAttributeSchema implements InternalAttributeSchema {
    private final ConcurrentHashMap<String, InternalAttributeMatchingStrategy> strategies = new ConcurrentHashMap<>();

    @Override
    public AttributeSelectionSchema getAsSelector() {
        return new DefaultAttributeSelectionSchema(this);
    }

    @Override
    public Set<String> getAttributes() {
        // Live key-set view of the map: it reflects later additions, and removing a name from it
        // removes that strategy.
        return strategies.keySet();
    }

    @Override
    public boolean hasAttribute(String name) {
        return strategies.containsKey(name);
    }

    @Override
    public InternalAttributeMatchingStrategy attribute(String name) {
        return attribute(name, null);
    }

    @Override
    public InternalAttributeMatchingStrategy attribute(String name, Function1<? super AttributeMatchingStrategy, Unit> configure) {
        InternalAttributeMatchingStrategy strategy;
        final ConcurrentHashMap<String, InternalAttributeMatchingStrategy> map = this.strategies;
        InternalAttributeMatchingStrategy existing = map.get(name);
        if (existing == null) {
            DefaultAttributeMatchingStrategy matchingStrategy = new DefaultAttributeMatchingStrategy(name);
            // putIfAbsent settles a race. When two threads create a strategy for the same name,
            // both get the instance stored first, and the other one is dropped.
            InternalAttributeMatchingStrategy previous = map.putIfAbsent(name, matchingStrategy);
            strategy = previous != null ? previous : matchingStrategy;
        } else {
            strategy = existing;
        }
        // configure runs on every call, existing strategy included, so each call's settings go to
        // the same shared strategy.
        if (configure != null) {
            configure.invoke(strategy);
        }
        return strategy;
    }
}
