package cn.solrirex.lib.utils;

import android.util.Log;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.TreeSet;

public final class CollectionKt {

    /**
     * Shallow copy: elements are shared, but the result can be reordered without touching the
     * caller's list.
     */
    public static final <T> ArrayList<T> copyList(List<T> list) {
        return new ArrayList<>(list);
    }

    public static final <T> ArrayList<T> toShuffledList(List<T> list) {
        ArrayList<T> shuffledValues = copyList(list);
        Collections.shuffle(shuffledValues);
        return shuffledValues;
    }

    /**
     * swap two position in list.
     *
     * @param fromPosition position.
     * @param toPosition position.
     */
    public static final <T> void swap(List<T> list, int fromPosition, int toPosition) {
        // An empty list logs at error level and returns. Bad indices on a non-empty list still
        // throw IndexOutOfBoundsException.
        if (list.isEmpty()) {
            LogsKt.printLog(Log.ERROR, LogsKt.tagName(list), "swap, list is empty.");
            return;
        }
        Collections.swap(list, fromPosition, toPosition);
    }

    /**
     * Returns the smallest non-negative value that is not in the set, or 0 when the set is null.
     */
    public static final int createSmallestValue(TreeSet<Integer> set) {
        if (set == null) {
            return 0;
        }
        // Starting at -1 makes a set without 0 return 0. The set iterates in ascending order, so
        // {0, 1, 3} returns 2 and {0, 1, 2} returns 3.
        int previous = -1;
        Iterator<Integer> iterator = set.iterator();
        while (iterator.hasNext()) {
            int value = iterator.next().intValue();
            int offset = value - previous;
            if (offset > 1) {
                return previous + 1;
            }
            previous = value;
        }
        return previous + 1;
    }

    /**
     * find specify position from list.
     *
     * @param first function find position.
     * @param defaultFirst default position to return.
     */
    public static final <T> int firstIndexOrDefault(List<? extends T> list, Function1<? super T, Boolean> first, int defaultFirst) {
        // A null list, or no match, gives defaultFirst.
        if (list != null) {
            Iterator<? extends T> iterator = list.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                if (first.invoke(iterator.next()).booleanValue()) {
                    return index;
                }
                index++;
            }
        }
        return defaultFirst;
    }

    /**
     * find specify position from list, searching from the end.
     *
     * @param first function find position.
     * @param defaultLast default position to return.
     */
    public static final <T> int lastIndexOrDefault(List<? extends T> list, Function1<? super T, Boolean> first, int defaultLast) {
        if (list != null) {
            for (ListIterator<? extends T> iterator = list.listIterator(list.size()); iterator.hasPrevious(); ) {
                if (first.invoke(iterator.previous()).booleanValue()) {
                    // After previous(), nextIndex() equals the index just returned, e.g. 2 for a
                    // match at the end of a 3-element list.
                    return iterator.nextIndex();
                }
            }
        }
        return defaultLast;
    }

    public static final <KEY, K, V> void putAllSafely(HashMap<KEY, LinkedHashMap<K, V>> map, KEY key, LinkedHashMap<K, V> linkedHashMap) {
        LinkedHashMap<K, V> oldLinkedHashMap = map.get(key);

        // An existing inner map is merged into in place. Otherwise the given map itself is stored,
        // so later merges for this key mutate it.
        if (oldLinkedHashMap != null) {
            oldLinkedHashMap.putAll(linkedHashMap);
        } else {
            map.put(key, linkedHashMap);
        }

    }
}
