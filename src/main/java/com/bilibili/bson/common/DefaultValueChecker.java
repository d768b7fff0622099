/*
 * Imposes no check on default value providers: every provider is accepted.
 */
package com.bilibili.bson.common;

public final class DefaultValueChecker {

    /**
     * 总是接受给定的默认值提供者。
     *
     * @return 始终为{@code true}。
     */
    public static boolean accept(DefaultValueProvider provider) {
        return true;
    }
}
