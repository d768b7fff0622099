/*
 * Central access point that gives the global configuration, the route and service centrals, and
 * lookup of a module by name.
 */
package com.bilibili.lib.blrouter.internal.incubating;

import com.bilibili.lib.blrouter.GlobalConfiguration;
import com.bilibili.lib.blrouter.internal.ServiceCentral;

public interface ModuleCentral {

    GlobalConfiguration getConfig();
    RouteCentral getRouteCentral();
    ServiceCentral getServiceCentral();

    com.bilibili.lib.blrouter.Module getModule(String name);
}
