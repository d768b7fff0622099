/*
 * Module container, started on init, that registers two services in one onRegister call:
 * IUpFollowingNotifyService named "up_following_state" and PegasusVisibleService named
 * "pegasus_interaction_service", each backed by its implementation class through singletonProvider
 * and modularProvider bound to this container.
 */
package com.bilibili.lib.blrouter.internal.generated;

import com.bilibili.lib.blrouter.BootStrapMode;
import com.bilibili.lib.blrouter.internal.BuiltInKt;
import com.bilibili.lib.blrouter.internal.Registry;
import com.bilibili.lib.blrouter.internal.module.ModuleContainer;
import com.bilibili.lib.blrouter.internal.module.ModuleData;
import com.bilibili.moduleservice.followingstate.IUpFollowingNotifyService;
import com.bilibili.moduleservice.followingstate.UpFollowingNotifyService;
import com.bilibili.pegasus.PegasusVisibleService;
import com.bilibili.pegasus.PegasusVisibleServiceImpl;

import java.util.Collections;

class UpFollowingPegasusModule extends ModuleContainer {
  UpFollowingPegasusModule() {
    super(new ModuleData("_6223c37d20d33e244ef1e97d75dbfc3c3cc85087", BootStrapMode.ON_INIT, 0, BuiltInKt.emptyAttributesArray(), Collections.emptyList()));
  }
  @Override
  public void onRegister(Registry registry) {
    // deferred() comes before both registerService calls, matching the order used by every
    // container in this package.
    registry.deferred();
    registry.registerService(IUpFollowingNotifyService.class, "up_following_state", BuiltInKt.modularProvider(BuiltInKt.singletonProvider(UpFollowingNotifyService::new), this));
    registry.registerService(PegasusVisibleService.class, "pegasus_interaction_service", BuiltInKt.modularProvider(BuiltInKt.singletonProvider(PegasusVisibleServiceImpl::new), this));
  }
}
