/*
 * Single predicate that tells whether a type string counts as hot.
 */
package com.bilibili.moduleservice.ugc;

public interface IHotService {
    boolean isHotType(String type);
}
