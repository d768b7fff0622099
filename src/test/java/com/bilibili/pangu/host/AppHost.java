/*
 * Runs the app under Robolectric against a StubServer whose URL goes into the pangu.server.url
 * system property before any activity is built. start drives the sequence: the launcher screen, an
 * optional consent click, an optional link, then up to five screens that each one starts. launch
 * resolves an intent to an activity class, builds it through its full lifecycle, and prints the
 * visible text of its window and of any showing dialog through print. The server is stopped in the
 * finally block whatever fails in between.
 */
package com.bilibili.pangu.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import pangu.stubserver.StubServer;

/**
 * The app's host for the README's start command: starts the stand-in server, points the app at it,
 * then runs the app as Android would (the Application from the manifest, the launcher activity, and,
 * with -Dpangu.link=pangu://..., that link as an intent to the activity that handles it) and prints
 * what each screen shows. Run: mvn -o test -Dtest=AppHost [-Dpangu.agree=true] [-Dpangu.link=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        // Set before the first activity is built, so anything the app reads from this property at
        // start already sees the server.
        System.setProperty("pangu.server.url", server.url());
        System.out.println("stand-in server: " + server.url());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity current = launch(launcher);
            // Read after the launcher has idled, so a dialog it opened at start is the latest one.
            // It is null when no dialog was ever shown, which the check below covers.
            Dialog consent = ShadowDialog.getLatestDialog();
            if (Boolean.getBoolean("pangu.agree") && consent != null && consent.isShowing()) {
                System.out.println("-- agree");
                consent.findViewById(com.bilibili.pangu.R.id.layout_agree).performClick();
                // Advances the main looper two seconds of virtual time, so delayed work posted
                // after agreeing runs before the link or the hops.
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            }
            String link = System.getProperty("pangu.link");
            if (link != null && !link.isEmpty()) {
                current = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
            // follow the screens each one starts, a few hops at most
            for (int hop = 0; hop < 5 && current != null; hop++) {
                // getNextStartedActivity removes the recorded intent, so each hop launches a
                // different screen. The five-hop bound stops screens that keep starting one
                // another.
                Intent next = Shadows.shadowOf(current).getNextStartedActivity();
                if (next == null) break;
                current = launch(next);
            }
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        // An explicit component wins; otherwise the first resolved match is taken. With no match,
        // null is returned, and the hop loop in start stops.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : found.isEmpty() ? null : found.get(0).activityInfo.name;
        if (name == null) {
            System.out.println("no activity handles " + intent);
            return null;
        }
        Class<? extends Activity> type;
        try {
            // asSubclass throws ClassCastException for a class that is no Activity; only a missing
            // class is caught and reported here.
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println(name + ": not in the build yet");
            return null;
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted to the main thread, so the printed views show what the activity started
        // during setup.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        return activity;
    }

    private static void print(View view, String indent) {
        // Returning here also skips the whole subtree of a hidden view.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(indent + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children keep the parent's indent, so the output is a flat list of texts in layout
            // order.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
