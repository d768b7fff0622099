package com.bilibili.pangu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.bilibili.pangu.application.AccountHelper;
import com.bilibili.pangu.application.ConfigManagerHelper;
import com.bilibili.pangu.application.NeuronHelper;
import com.bilibili.pangu.application.RouterHelper;
import com.bilibili.pangu.base.account.PanguAccount;
import com.bilibili.pangu.base.account.model.AccountToken;
import com.bilibili.pangu.base.utils.ActivityTaskRecorder;
import com.bilibili.pangu.base.router.RouterKt;
import com.bilibili.pangu.home.HomeActivity;
import com.bilibili.pangu.upowertime.medal.MedalActivity;
import com.bilibili.pangu.policy.InitializerKt;
import com.bilibili.pangu.scheme.PendingSchemes;
import com.bilibili.pangu.scheme.SchemeActivity;
import com.bilibili.pangu.share.ImageSharingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/** Start, links and token refresh, with the router set up as the app's start-up does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStartJobsTest extends WithServer {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PendingSchemes.INSTANCE.popAll();
        // as the app's start-up does, once consent is given
        TestEnv.initAppHelpers();
        NeuronHelper.INSTANCE.init(app);
        ConfigManagerHelper.INSTANCE.init(app);
        ActivityTaskRecorder.INSTANCE.init(app);
        RouterHelper.INSTANCE.init(app);
    }

    @After
    public void tearDown() {
        PanguAccount.INSTANCE.clearAccountToken();
        InitializerKt.setUserAgreePolicy(false);
    }

    /** Agrees on the splash screen's privacy dialog. */
    private Activity agreeOnSplash() {
        InitializerKt.setUserAgreePolicy(false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.layout_agree).performClick();
        assertTrue(InitializerKt.isUserAgreePolicy());
        assertFalse(dialog.isShowing());
        return splash;
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** J1: agree leads through pangu://home/main to HomeActivity. */
    @Test
    public void agreeOpensHome() {
        Activity splash = agreeOnSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("page_id_main", home.getStringExtra("key_page_id"));
        assertTrue(splash.isFinishing());
    }

    /** J1: disagree ends the process. */
    @Test
    public void disagreeEndsProcess() {
        InitializerKt.setUserAgreePolicy(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_disagree).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(InitializerKt.isUserAgreePolicy());
    }

    /** J2: with the app running, a link opens its screen; one queued (before consent or sign-in) is replayed on home. */
    @Test
    public void linkOpensItsScreenAndQueuedLinkIsReplayedOnHome() {
        InitializerKt.setUserAgreePolicy(true);
        PanguAccount.INSTANCE.saveAccountTokenInMemory(new AccountToken("seed-token-1001", 1001));
        Robolectric.buildActivity(CoreJobsTest.BaseActivity.class).setup();
        Uri link = Uri.parse("pangu://medal");
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        assertEquals(MedalActivity.class.getName(), next().getComponent().getClassName());

        PendingSchemes.INSTANCE.push(link);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Intent replayed = next();
        while (replayed != null && !MedalActivity.class.getName().equals(replayed.getComponent().getClassName())) {
            replayed = next();
        }
        assertNotNull(replayed);
        assertTrue(PendingSchemes.INSTANCE.popAll().isEmpty());
        home.destroy();
    }

    /** The image sharing page opens from its route, with the image's url. */
    @Test
    public void imageSharingRouteOpensItsPage() {
        String url = server.url() + "/img/asset.png";
        RouterKt.routeToImageSharing(app, url);
        Intent page = next();
        assertEquals(ImageSharingActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
    }

    /** J30: signed in, the start-up's idle step refreshes the token (refresh_ak). */
    @Test
    public void tokenRefreshedWhenSignedIn() {
        PanguAccount.INSTANCE.saveAccountTokenInMemory(new AccountToken("seed-token-1003", 1003));
        PanguAccount.INSTANCE.clearRefreshTokenTs();
        AccountHelper.INSTANCE.init();
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end
                && "seed-token-1003".equals(PanguAccount.INSTANCE.getAccountToken().getToken()); ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals("seed-token-1003", PanguAccount.INSTANCE.getAccountToken().getToken());
        assertTrue(PanguAccount.INSTANCE.isLogin());
    }
}
