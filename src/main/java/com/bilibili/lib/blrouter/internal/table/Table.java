/*
 * Pairs a ServiceTable and a RouteTable behind the Registry interface. Route registrations go to
 * the route table, while service registrations and deferred() go to the service table. The two
 * getters expose both parts so that the merge tasks can combine whole tables.
 */
package com.bilibili.lib.blrouter.internal.table;

import androidx.annotation.NonNull;

import com.bilibili.lib.blrouter.ModularProvider;
import com.bilibili.lib.blrouter.internal.IRoutes;
import com.bilibili.lib.blrouter.internal.Registry;
import com.bilibili.lib.blrouter.internal.ServiceCentral;

public final class Table implements Registry {

    @NonNull
    private final ServiceTable serviceTable;

    @NonNull
    private final RouteTable routeTable;

    @Override
    public void registerRoutes(@NonNull IRoutes routes) {
        // Routes and services are kept in separate tables, which lets the merge tasks handle the
        // two at the same time.
        routeTable.registerRoutes(routes);
    }

    @Override
    public <T> void registerService(@NonNull Class<T> clazz, @NonNull String name,
                                    @NonNull ModularProvider<? extends T> service) {
        serviceTable.registerService(clazz, name, service);
    }

    @NonNull
    @Override
    public ServiceCentral deferred() {
        // deferred is answered by the service table alone, and the routes play no part in it.
        return serviceTable.deferred();
    }

    @NonNull
    public final RouteTable getRouteTable() {
        return this.routeTable;
    }

    @NonNull
    public final ServiceTable getServiceTable() {
        return this.serviceTable;
    }

    public Table(@NonNull ServiceTable serviceTable, @NonNull RouteTable routeTable) {
        this.serviceTable = serviceTable;
        this.routeTable = routeTable;
    }

}
