/*
 * Declares a router module that, when the registry calls onRegister, registers one interceptor
 * service and a series of route entries, each tying one or more scheme/host/path patterns to a
 * screen class. The constructor sets the module's identity and start-up mode once. Every
 * registration passes this module along so the registry can link each entry to its owner. Nothing
 * is read back from the registry. The only link between entries is that the home route names the
 * interceptor class registered as a service just before the routes.
 */
package com.bilibili.lib.blrouter.internal.generated;

import com.bilibili.lib.blrouter.BootStrapMode;
import com.bilibili.lib.blrouter.Runtime;
import com.bilibili.lib.blrouter.internal.BuiltInKt;
import com.bilibili.lib.blrouter.internal.Registry;
import com.bilibili.lib.blrouter.internal.module.ModuleContainer;
import com.bilibili.lib.blrouter.internal.module.ModuleData;
import com.bilibili.lib.blrouter.model.RouteBean;
import com.bilibili.pangu.ReceiveResultActivity;
import com.bilibili.pangu.about.AboutActivity;
import com.bilibili.pangu.avatar.AvatarChangeActivity;
import com.bilibili.pangu.avatar.AvatarCropActivity;
import com.bilibili.pangu.detail.NftDetailActivity;
import com.bilibili.pangu.guest.GuestActivity;
import com.bilibili.pangu.home.HomeActivity;
import com.bilibili.pangu.home.HomePageInterceptor;
import com.bilibili.pangu.home.user.AccountSecurityActivity;
import com.bilibili.pangu.home.user.PrivacySettingActivity;
import com.bilibili.pangu.login.SmsLoginActivity;
import com.bilibili.pangu.login.bind.BindPhoneActivity;
import com.bilibili.pangu.login.bind.UnbindPhoneActivity;
import com.bilibili.pangu.login.realname.RealNameActivity;
import com.bilibili.pangu.login.realname.RealNameResultActivity;
import com.bilibili.pangu.qrcode.mine.MyQRCodeActivity;
import com.bilibili.pangu.qrcode.scan.QRCodeScanActivity;
import com.bilibili.pangu.search.SearchActivity;
import com.bilibili.pangu.series.SeriesActivity;
import com.bilibili.pangu.share.ImageSharingActivity;
import com.bilibili.pangu.transfer.TransferResultActivity;
import com.bilibili.pangu.transfer.TransferVerifyActivity;
import com.bilibili.pangu.upowertime.medal.MedalActivity;
import com.bilibili.pangu.upowertime.ticket.TicketActivity;
import com.bilibili.pangu.web.WebActivity;
import com.bilibili.pangu.web.router.PanguWebLauncher;

import java.util.Collections;

// Registers the app's router services and route targets with the router registry.
class PanguRouteModule extends ModuleContainer {
  /**
   * Package-private and without arguments, so the module can only be created from inside this
   * package.
   */
  PanguRouteModule() {
    // Describes the module with a fixed opaque name, the ON_INIT bootstrap mode, the value 0, no
    // attributes and an empty list. Changing the name string changes the identity this module is
    // known by, so it should stay as it is.
    super(new ModuleData("_c5fb5ed676f8c110828dbd827f705d7716090b4a",BootStrapMode.ON_INIT,0,BuiltInKt.emptyAttributesArray(),Collections.emptyList()));
  }

  /**
   * Makes one registry call per route entry. The calls come after the deferred() call and the
   * service registration, in the order written.
   */
  @Override
  public void onRegister(Registry registry) {
    // Called before any service or route is handed to the registry. What deferred() changes is up
    // to Registry.
    registry.deferred();
    // Registers HomePageInterceptor under the name "default". The constructor reference is wrapped
    // in a singleton provider and then a modular provider tied to this module, so instances come
    // from that provider chain rather than being built here.
    registry.registerService(com.bilibili.pangu.home.HomePageInterceptor.class,"default",BuiltInKt.modularProvider(BuiltInKt.singletonProvider(HomePageInterceptor::new),this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://receive/result",new RouteBean[]{new RouteBean(new String[]{"pangu"},"receive","/result")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> ReceiveResultActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://series/",new RouteBean[]{new RouteBean(new String[]{"pangu"},"series","/")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> SeriesActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://transfer/result",new RouteBean[]{new RouteBean(new String[]{"pangu"},"transfer","/result")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> TransferResultActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://transfer/verify",new RouteBean[]{new RouteBean(new String[]{"pangu"},"transfer","/verify")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> TransferVerifyActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://login/sms",new RouteBean[]{new RouteBean(new String[]{"pangu"},"login","/sms")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> SmsLoginActivity.class,this));
    // The bind and unbind entries below share the host "account" and differ only in path, so each
    // path must stay unique within that host.
    registry.registerRoutes(BuiltInKt.routesBean("pangu://account/bind",new RouteBean[]{new RouteBean(new String[]{"pangu"},"account","/bind")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> BindPhoneActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://account/unbind",new RouteBean[]{new RouteBean(new String[]{"pangu"},"account","/unbind")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> UnbindPhoneActivity.class,this));
    // The path "/face" opens RealNameActivity, and "/faceresult" on the next line opens
    // RealNameResultActivity. The mapping comes from the class supplier, not from the path text.
    registry.registerRoutes(BuiltInKt.routesBean("pangu://login/face",new RouteBean[]{new RouteBean(new String[]{"pangu"},"login","/face")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> RealNameActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://login/faceresult",new RouteBean[]{new RouteBean(new String[]{"pangu"},"login","/faceresult")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> RealNameResultActivity.class,this));
    // The path here is written as "scan" without a leading slash. The same holds for "mine",
    // "main", "change" and "crop" below. The string is passed through exactly as written.
    registry.registerRoutes(BuiltInKt.routesBean("pangu://qrcode/scan",new RouteBean[]{new RouteBean(new String[]{"pangu"},"qrcode","scan")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> QRCodeScanActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://qrcode/mine",new RouteBean[]{new RouteBean(new String[]{"pangu"},"qrcode","mine")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> MyQRCodeActivity.class,this));
    // Four patterns on host "home" (/, main, discovery, user) all open HomeActivity. Unlike the
    // other entries, this one supplies a class array holding HomePageInterceptor instead of the
    // empty interceptor provider. That array is built only when the lambda is called.
    registry.registerRoutes(BuiltInKt.routesBean("pangu://home/",new RouteBean[]{new RouteBean(new String[]{"pangu"},"home","/"),new RouteBean(new String[]{"pangu"},"home","main"),new RouteBean(new String[]{"pangu"},"home","discovery"),new RouteBean(new String[]{"pangu"},"home","user")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),() -> new Class[]{HomePageInterceptor.class},BuiltInKt.stubLauncherProvider(),() -> HomeActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://account/security",new RouteBean[]{new RouteBean(new String[]{"pangu"},"account","/security")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> AccountSecurityActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://account/privacy",new RouteBean[]{new RouteBean(new String[]{"pangu"},"account","/privacy")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> PrivacySettingActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://search/",new RouteBean[]{new RouteBean(new String[]{"pangu"},"search","/")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> SearchActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://share/image",new RouteBean[]{new RouteBean(new String[]{"pangu"},"share","/image")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> ImageSharingActivity.class,this));
    // The detail, ticket and medal entries each register only the root path "/" on their own host.
    registry.registerRoutes(BuiltInKt.routesBean("pangu://detail/",new RouteBean[]{new RouteBean(new String[]{"pangu"},"detail","/")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> NftDetailActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://ticket/",new RouteBean[]{new RouteBean(new String[]{"pangu"},"ticket","/")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> TicketActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://medal/",new RouteBean[]{new RouteBean(new String[]{"pangu"},"medal","/")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> MedalActivity.class,this));
    // Host "guest" with path "main" opens GuestActivity.
    registry.registerRoutes(BuiltInKt.routesBean("pangu://guest/main",new RouteBean[]{new RouteBean(new String[]{"pangu"},"guest","main")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> GuestActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("http://*/",new RouteBean[]{new RouteBean(new String[]{"http","https"},"*","/"),new RouteBean(new String[]{"pangu"},"browser","/")},Runtime.WEB,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),() -> PanguWebLauncher.class,() -> WebActivity.class,this));
    // The two avatar entries share the host "avatar". The paths "change" and "crop" pick
    // AvatarChangeActivity and AvatarCropActivity respectively.
    registry.registerRoutes(BuiltInKt.routesBean("pangu://avatar/change",new RouteBean[]{new RouteBean(new String[]{"pangu"},"avatar","change")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> AvatarChangeActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://avatar/crop",new RouteBean[]{new RouteBean(new String[]{"pangu"},"avatar","crop")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> AvatarCropActivity.class,this));
    registry.registerRoutes(BuiltInKt.routesBean("pangu://about/",new RouteBean[]{new RouteBean(new String[]{"pangu"},"about","/")},Runtime.NATIVE,BuiltInKt.emptyAttributesArray(),BuiltInKt.emptyArrayProvider(),BuiltInKt.stubLauncherProvider(),() -> AboutActivity.class,this));
  }
}
