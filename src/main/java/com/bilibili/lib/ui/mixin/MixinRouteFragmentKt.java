/*
 * Keeps one package-visible, mutable RoutePage, created when the class loads.
 */
package com.bilibili.lib.ui.mixin;

public final class MixinRouteFragmentKt {
    static RoutePage sLastHiddenPage = new RoutePage();
}
