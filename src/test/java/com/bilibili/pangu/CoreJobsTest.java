package com.bilibili.pangu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bilibili.okretro.call.boot.BilowExBoot;
import com.bilibili.pangu.base.account.PanguAccount;
import com.bilibili.pangu.base.account.model.AccountToken;
import com.bilibili.pangu.base.utils.PanguActivityLifeCycleCallback;
import com.bilibili.pangu.net.WalletApiService;
import com.bilibili.pangu.scheme.PendingSchemes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

/** The core jobs, through the app's own classes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreJobsTest extends WithServer {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestEnv.initAppHelpers();
        new BilowExBoot().bootInProcess(app, app.getPackageName());
        app.registerActivityLifecycleCallbacks(new PanguActivityLifeCycleCallback());
        PendingSchemes.INSTANCE.popAll();
    }

    /** J29: a 12009903 answer clears the token and shows the sign-in-expired dialog. */
    @Test
    public void expiredTokenAnswerSignsOutAndShowsDialog() {
        AccountToken token = new AccountToken();
        token.setToken("expired-token");
        token.setMid(1001);
        PanguAccount.INSTANCE.saveAccountTokenInMemory(token);
        assertTrue(PanguAccount.INSTANCE.isLogin());
        Robolectric.buildActivity(BaseActivity.class).setup();
        AtomicBoolean failed = new AtomicBoolean();
        WalletApiService.Companion.get().getNewMessage(data -> Unit.INSTANCE, e -> {
            failed.set(true);
            return Unit.INSTANCE;
        }, true);
        for (long end = System.currentTimeMillis() + 10_000; !failed.get() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(failed.get());
        assertFalse(PanguAccount.INSTANCE.isLogin());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(com.bilibili.pangu.base.R.string.logout_dialog_title),
                ((TextView) dialog.findViewById(com.bilibili.pangu.base.R.id.tv_title)).getText().toString());
    }

    /** A plain activity for the dialog to show over. */
    public static class BaseActivity extends com.bilibili.pangu.base.ui.BaseAppCompatActivity {
    }
}
