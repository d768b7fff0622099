/*
 * Module container "RouterCompat" that registers ActionLauncher as the Launcher service named
 * "-1", the same value ActionOrdinaler reports as its ordinal, which is the ordinaler that
 * ActionRoutesBean routes return.
 */
package com.bilibili.lib.blrouter.internal.generated;

import com.bilibili.lib.blrouter.BootStrapMode;
import com.bilibili.lib.blrouter.Launcher;
import com.bilibili.lib.blrouter.internal.BuiltInKt;
import com.bilibili.lib.blrouter.internal.Registry;
import com.bilibili.lib.blrouter.internal.module.ModuleContainer;
import com.bilibili.lib.blrouter.internal.module.ModuleData;
import com.bilibili.lib.router.compat.ActionLauncher;

import java.util.Collections;

class RouterCompat extends ModuleContainer {
  RouterCompat() {
    super(new ModuleData("RouterCompat", BootStrapMode.ON_INIT, 0, BuiltInKt.emptyAttributesArray(), Collections.emptyList()));
  }
  @Override
  public void onRegister(Registry registry) {
    registry.deferred();
    // ActionLauncher::new is wrapped in singletonProvider and then in modularProvider bound to
    // this container, the same pattern BilowEx uses.
    registry.registerService(Launcher.class, "-1", BuiltInKt.modularProvider(BuiltInKt.singletonProvider(ActionLauncher::new), this));
  }
}
