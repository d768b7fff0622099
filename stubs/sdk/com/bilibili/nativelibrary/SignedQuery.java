/*
 * Stand-in for the native signing library's SignedQuery (see LibBili): an encoded query and its
 * signature; toString() gives the query with "&sign=" appended.
 */
package com.bilibili.nativelibrary;

public final class SignedQuery {
    public final String rawParams;
    public final String sign;

    public SignedQuery(String rawParams, String sign) {
        this.rawParams = rawParams;
        this.sign = sign;
    }

    @Override
    public String toString() {
        return rawParams.isEmpty() ? "sign=" + sign : rawParams + "&sign=" + sign;
    }
}
