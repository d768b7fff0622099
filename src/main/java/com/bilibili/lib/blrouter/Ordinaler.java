/*
 * Runtime implements it through its enum ordinal() and name().
 */
package com.bilibili.lib.blrouter;

/**
 * Selects the route table a route is registered in and looked up from; the ordinal is its index.
 */
public interface Ordinaler {
    int ordinal();

    String name();
}
