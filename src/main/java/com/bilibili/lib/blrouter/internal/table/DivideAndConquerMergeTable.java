/*
 * Merges a list of Tables into one by halving the list recursively and folding each half's route
 * and service tables into the head half's table. At each level, the second half is submitted to
 * the executor while the calling thread works on the first half. The result is the list's first
 * table, changed in place.
 */
package com.bilibili.lib.blrouter.internal.table;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class DivideAndConquerMergeTable implements Callable<Table> {

    private final ExecutorService executor;

    private final List<Table> tables;

    public DivideAndConquerMergeTable(ExecutorService executor, List<Table> tables) {
        this.executor = executor;
        this.tables = tables;
    }

    @Override
    public Table call() throws InterruptedException, ExecutionException {
        // Recursion stops at one table, which is returned as it is.
        if (tables.size() == 1) {
            return tables.get(0);
        }
        // Example: five tables split into indexes 0-1 and 2-4; both subLists are views of the same
        // backing list.
        int mid = tables.size() / 2;
        DivideAndConquerMergeTable head = new DivideAndConquerMergeTable(executor, tables.subList(0, mid));
        DivideAndConquerMergeTable tail = new DivideAndConquerMergeTable(executor,
            tables.subList(mid, tables.size()));
        // The second half is merged on the executor while this thread merges the first
        Future<Table> tailFuture = executor.submit(tail);
        Table headTable = head.call();
        // This blocks until the tail half is done; a failure there comes back as
        // ExecutionException.
        Table tailTable = tailFuture.get();
        // The tail's contents go into the head table, so the first table of the list ends up
        // holding everything.
        headTable.getRouteTable().merge(tailTable.getRouteTable());
        headTable.getServiceTable().merge(tailTable.getServiceTable());
        return headTable;
    }
}
