/*
 * Module container named "bilowEx", started on init, that registers a single Bootstrap service,
 * also named "bilowEx", when onRegister runs.
 */
package com.bilibili.lib.blrouter.internal.generated;

import com.bilibili.base.Bootstrap;
import com.bilibili.lib.blrouter.BootStrapMode;
import com.bilibili.lib.blrouter.internal.BuiltInKt;
import com.bilibili.lib.blrouter.internal.Registry;
import com.bilibili.lib.blrouter.internal.module.ModuleContainer;
import com.bilibili.lib.blrouter.internal.module.ModuleData;
import com.bilibili.okretro.call.boot.BilowExBoot;

import java.util.Collections;

class BilowEx extends ModuleContainer {
  BilowEx() {
    super(new ModuleData("bilowEx", BootStrapMode.ON_INIT, 32767, BuiltInKt.emptyAttributesArray(), Collections.emptyList()));
  }
  @Override
  public void onRegister(Registry registry) {
    // deferred() comes before registerService, the same order every container in this package
    // uses.
    registry.deferred();
    // The BilowExBoot constructor is wrapped in singletonProvider, then in modularProvider bound
    // to this container.
    registry.registerService(Bootstrap.class, "bilowEx", BuiltInKt.modularProvider(BuiltInKt.singletonProvider(BilowExBoot::new), this));
  }
}
