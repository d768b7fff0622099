package com.bilibili.pangu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.bilibili.pangu.application.AccountHelper;
import com.bilibili.pangu.base.account.PanguAccount;
import com.bilibili.pangu.base.router.RouterKt;
import com.bilibili.pangu.home.HomeActivity;
import com.bilibili.pangu.policy.InitializerKt;
import com.bilibili.pangu.scheme.PendingSchemes;
import com.bilibili.pangu.share.ImageSharingActivity;
import com.bilibili.pangu.upowertime.medal.MedalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Start, links and token refresh, from the app's own start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobsTest extends WithServer {

    /** J1: agreeing on the splash's privacy dialog is stored and leads through pangu://home/main to home. */
    @Test
    public void agreeOpensHome() {
        Activity home = TestEnv.startApp(false);
        assertTrue(home instanceof HomeActivity);
        assertEquals("page_id_main", home.getIntent().getStringExtra("key_page_id"));
        assertTrue(InitializerKt.isUserAgreePolicy());
    }

    /** J1: disagree ends the process. */
    @Test
    public void disagreeEndsProcess() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_disagree).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(InitializerKt.isUserAgreePolicy());
    }

    /** J2: with the app running, a link opens its screen; one queued (before consent or sign-in) is replayed on home. */
    @Test
    public void linkOpensItsScreenAndQueuedLinkIsReplayedOnHome() {
        TestEnv.startApp();
        Uri link = Uri.parse("pangu://medal");
        TestEnv.launch(new Intent(Intent.ACTION_VIEW, link));
        assertTrue(TestEnv.launchNext() instanceof MedalActivity);

        PendingSchemes.INSTANCE.push(link);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(TestEnv.launchNext() instanceof MedalActivity);
        assertTrue(PendingSchemes.INSTANCE.popAll().isEmpty());
    }

    /** The image sharing page opens from its route, with the image's url. */
    @Test
    public void imageSharingRouteOpensItsPage() {
        Activity home = TestEnv.startApp(false);
        String url = server.url() + "/img/asset.png";
        RouterKt.routeToImageSharing(home, url);
        Activity page = TestEnv.launchNext();
        assertTrue(page instanceof ImageSharingActivity);
        assertEquals(url, page.getIntent().getStringExtra("url"));
    }

    /** J30: signed in, the start-up's idle step refreshes the token (refresh_ak). */
    @Test
    public void tokenRefreshedWhenSignedIn() {
        TestEnv.startApp();
        String token = PanguAccount.INSTANCE.getAccountToken().getToken();
        AccountHelper.INSTANCE.init();
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end
                && token.equals(PanguAccount.INSTANCE.getAccountToken().getToken()); ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(token, PanguAccount.INSTANCE.getAccountToken().getToken());
        assertTrue(PanguAccount.INSTANCE.isLogin());
    }
}
