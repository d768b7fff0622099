/*
 * Module container "facialrecognition", started on init, that also overrides constructModule to
 * return a FacialRecognitionTribeModule as its ModuleApi. onRegister then registers
 * FacialRecognitionService under the name "default".
 */
package com.bilibili.lib.blrouter.internal.generated;

import com.bilibili.lib.blrouter.BootStrapMode;
import com.bilibili.lib.blrouter.ModuleApi;
import com.bilibili.lib.blrouter.internal.BuiltInKt;
import com.bilibili.lib.blrouter.internal.Registry;
import com.bilibili.lib.blrouter.internal.ServiceCentral;
import com.bilibili.lib.blrouter.internal.module.ModuleContainer;
import com.bilibili.lib.blrouter.internal.module.ModuleData;
import com.bilibili.lib.facialrecognition.FacialRecognitionService;
import com.bilibili.lib.facialrecognition.FacialRecognitionTribeModule;
import com.bilibili.lib.facialrecognition.impl.FacialRecognitionImpl;

import java.util.Collections;

class Facialrecognition extends ModuleContainer {
  Facialrecognition() {
    super(new ModuleData("facialrecognition", BootStrapMode.ON_INIT, 0, BuiltInKt.emptyAttributesArray(), Collections.emptyList()));
  }
  @Override
  public ModuleApi constructModule(ServiceCentral _serviceCentral) {
    // The ServiceCentral argument is not used; every call builds a new module object.
    return new FacialRecognitionTribeModule();
  }
  @Override
  public void onRegister(Registry registry) {
    registry.deferred();
    // Unlike the other registrations in this package, there is no singletonProvider wrapper here,
    // so the lambda itself builds a new FacialRecognitionImpl each time it is invoked.
    registry.registerService(FacialRecognitionService.class, "default", BuiltInKt.modularProvider(() -> new FacialRecognitionImpl(), this));
  }
}
