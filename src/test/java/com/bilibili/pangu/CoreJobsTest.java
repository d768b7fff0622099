/*
 * Signs in, then makes the test server drop the token by calling its logout endpoint directly over
 * HTTP, bypassing the app. Opening the medal link makes the app send a request with the dropped
 * token. The test waits for the expiry dialog, checks that the account is signed out and checks
 * the dialog's title. It then follows the positive button to home, which must show the signed-out
 * name.
 */
package com.bilibili.pangu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.bilibili.pangu.base.account.PanguAccount;
import com.bilibili.pangu.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

/** The core jobs, from the app's own start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest extends WithServer {

    /**
     * Once the server no longer takes the token (signed out elsewhere), the next answer, 12009903, signs the
     * app out and shows the sign-in-expired dialog; its button leads to the Me tab.
     */
    @Test
    public void expiredTokenAnswerSignsOutAndShowsDialog() throws Exception {
        TestEnv.startApp();
        // A plain URL fetch outside the app's client, so only the server's state changes.
        new URL(server.url() + "/wallet/v1/logout?access_key=" + PanguAccount.INSTANCE.getAccountToken().getToken()).openStream().close();
        TestEnv.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("pangu://medal")));
        // launch resolves the medal link through the manifest; launchNext then shows the screen
        // that page started.
        TestEnv.launchNext();
        TestEnv.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PanguAccount.INSTANCE.isLogin());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(TestEnv.getApp().getString(com.bilibili.pangu.base.R.string.logout_dialog_title),
                ((TextView) dialog.findViewById(com.bilibili.pangu.base.R.id.tv_title)).getText().toString());
        dialog.findViewById(com.bilibili.pangu.base.R.id.tv_positive).performClick();
        Activity home = TestEnv.launchNext();
        assertTrue(home instanceof HomeActivity);
        // shown joins the visible texts of home's window, which must include the signed-out name.
        assertTrue(TestEnv.shown(home.getWindow().getDecorView()).contains(home.getString(R.string.pangu_user_center_name_unlogin)));
    }
}
