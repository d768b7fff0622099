/*
 * Merges a list of Tables into its first table as a fork/join task, halving the list until single
 * tables remain. When two halves are combined, their route tables and service tables are merged in
 * parallel, since they are separate objects.
 */
package com.bilibili.lib.blrouter.internal.table;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.RecursiveTask;

public final class ForkJoinMergeTable extends RecursiveTask<Table> {

    @NonNull
    private final List<Table> list;

    public ForkJoinMergeTable(@NonNull List<Table> list) {
        this.list = list;
    }

    @NonNull
    public final List<Table> getList() {
        return this.list;
    }

    @Override
    protected Table compute() {
        // A one-table list is the base case and returns that table unchanged.
        if (list.size() == 1) {
            return list.get(0);
        }
        int mid = list.size() / 2;
        ForkJoinMergeTable head = new ForkJoinMergeTable(list.subList(0, mid));
        ForkJoinMergeTable tail = new ForkJoinMergeTable(list.subList(mid, list.size()));
        // The tail is forked before the head is computed so another worker can take it; join then
        // waits for its result.
        tail.fork();
        Table headTable = head.compute();
        Table tailTable = tail.join();
        // Route tables merge in a forked task while the service tables merge here
        MergeRoute mergeRoute = new MergeRoute(headTable.getRouteTable(), tailTable.getRouteTable());
        mergeRoute.fork();
        headTable.getServiceTable().merge(tailTable.getServiceTable());
        mergeRoute.join();
        return headTable;
    }
}
