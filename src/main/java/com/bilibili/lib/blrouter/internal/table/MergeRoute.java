/*
 * Wraps a route-table merge as a fork/join task so it can run beside a service-table merge. It
 * folds the second table into the first and yields Kotlin's Unit.
 */
package com.bilibili.lib.blrouter.internal.table;

import java.util.concurrent.ForkJoinTask;

import kotlin.Unit;

public final class MergeRoute extends ForkJoinTask<Unit> {

    private final RouteTable table1;

    private final RouteTable table2;

    @Override
    protected boolean exec() {
        this.table1.merge(this.table2);
        // Returning true marks the task as completed normally.
        return true;
    }

    @Override
    public Unit getRawResult() {
        return Unit.INSTANCE;
    }

    /**
     * No result is stored here; getRawResult always returns Unit.
     */
    @Override
    protected void setRawResult(Unit value) {
    }

    public MergeRoute(RouteTable table1, RouteTable table2) {
        this.table1 = table1;
        this.table2 = table2;
    }

}
