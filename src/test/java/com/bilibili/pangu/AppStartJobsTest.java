/*
 * Drives the app from its launcher through the TestEnv helpers, against the shared test server.
 * One test refuses the privacy dialog and checks that the process was killed and that consent is
 * still unset. One leaves the app and pumps the clock and the services until the session-duration
 * event has been received. One signs in, restarts over the kept storage, and waits for the stored
 * token to be replaced.
 */
package com.bilibili.pangu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import com.bilibili.pangu.base.account.PanguAccount;
import com.bilibili.pangu.home.HomeActivity;
import com.bilibili.pangu.policy.InitializerKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import kotlin.Unit;

/** Start (disagree), session duration and staying signed in, from the app's own start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobsTest extends WithServer {

    /** Disagree ends the process. */
    @Test
    public void disagreeEndsProcess() {
        TestEnv.launch(TestEnv.launcherIntent());
        // launch shows the launcher screen and its privacy dialog; clicking the disagree layout
        // ends the process.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_disagree).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(InitializerKt.isUserAgreePolicy());
    }

    /** A screen shown, then the app left: the session's duration reaches the stand-in collector. */
    @Test
    public void sessionDurationReachesTheCollector() {
        TestEnv.startApp(false);
        TestEnv.leaveApp();
        // Each round moves the clock by one second and runs any services the app started; if the
        // 10-second wait fails, the received list is shown.
        TestEnv.waitFor(() -> server.received(), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestEnv.runServices();
            return Unit.INSTANCE;
        }, () -> server.received().stream().anyMatch(it -> it.startsWith("analytics") && it.contains("app.active.duration.sys")));
    }

    /** A token saved by a real sign-in is read back from storage by a fresh start, which refreshes it (refresh_ak). */
    @Test
    public void signInKeptOverARestartAndRefreshed() {
        TestEnv.startApp();
        String token = PanguAccount.INSTANCE.getAccountToken().getToken();
        assertTrue(TestEnv.restartApp() instanceof HomeActivity);
        // Nothing further is started after home, so the restart did not ask the user to sign in
        // again.
        assertNull(shadowOf(TestEnv.getApp()).getNextStartedActivity());
        // Waits until the token held before the restart has been replaced; the account must still
        // be signed in afterwards.
        TestEnv.await(() -> !token.equals(PanguAccount.INSTANCE.getAccountToken().getToken()));
        assertTrue(PanguAccount.INSTANCE.isLogin());
    }
}
