/*
 * Callback contract that receives two route Info values for reporting.
 */
package com.bilibili.lib.ui.mixin;

public interface IRouteFluxReporter {
    void report(IHasRoute.Info info, IHasRoute.Info info2);
}
