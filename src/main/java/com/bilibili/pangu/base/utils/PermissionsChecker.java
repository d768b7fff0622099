/*
 * Requests Android runtime permissions from an activity or fragment and exposes the outcome as a
 * Bolts Task that succeeds when granted and is cancelled when denied. Pending tasks are kept in a
 * static map keyed by request code; the grant methods register them, and onPermissionResult, which
 * the host must forward its permission callback to, completes and removes them. Overloads that
 * take a reason string resource may first show a one-time rationale dialog before requesting.
 * getExternalPublicDir chains a storage grant with a lookup of a public external directory, and a
 * separate dialog offers a jump to the app's settings page.
 */
package com.bilibili.pangu.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import bolts.Continuation;
import bolts.Task;

import com.bilibili.commons.permission.PermissionSettingPageJumper;
import com.bilibili.pangu.base.R;
import com.bilibili.pangu.base.ui.dialog.SimpleNoticeDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@SuppressLint({"DynamicLint"})
public final class PermissionsChecker {
    // Request codes identify pending tasks in sPendingTasks, so each kind of permission request
    // here uses its own code.
    public static final int REQUEST_CODE_PERMISSION_AUDIO = 16;
    public static final int REQUEST_CODE_PERMISSION_CAMERA = 17;
    public static final int REQUEST_CODE_PERMISSION_STORGE = 18;
    public static final String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA};
    public static final String[] AUDIO_PERMISSION = {Manifest.permission.RECORD_AUDIO};
    public static final String[] STORGE_PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // Tasks waiting for a system permission result, keyed by request code; shared by every grant
    // overload and cleared per code by onPermissionResult.
    private static final SparseArray<Task<Void>.TaskCompletionSource> sPendingTasks = new SparseArray<>();
    // Reason resource ids whose rationale dialog has already been shown; being static, this lasts
    // for the process lifetime.
    private static final SparseBooleanArray sShownRationaleCodes = new SparseBooleanArray();

    // Returns true only when every permission is granted; an empty array returns true.
    public static boolean checkSelfPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Builds the step run after a storage grant: it fails the task with FileNotFoundException when
    // external storage is not mounted, otherwise returns the public directory of the given type,
    // or a child named subdir when one is given.
    private static Continuation<Void, File> continuationOfGettingPublicDir(final String type, String subdir) {
        return new Continuation<Void, File>() {
            @Override
            public File then(Task<Void> task) throws Exception {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    throw new FileNotFoundException("External storage isn't mounted");
                }
                File file = Environment.getExternalStoragePublicDirectory(type);
                if (subdir == null) {
                    return file;
                }
                return new File(file, subdir);
            }
        };
    }

    public static <A extends Activity> Task<File> getExternalPublicDir(A activity, String type, String subdir) {
        // onSuccess runs the directory step only when the grant task succeeded; a cancelled grant
        // leaves the resulting task cancelled.
        return PermissionsChecker.grantExternalPermissions(activity).onSuccess(PermissionsChecker.continuationOfGettingPublicDir(type, subdir));
    }

    public static Task<Void> grantCameraPermission(Activity activity) {
        return PermissionsChecker.grantPermissions(activity, CAMERA_PERMISSION, REQUEST_CODE_PERMISSION_CAMERA, R.string.dialog_msg_request_camera_permission_common);
    }

    public static Task<Void> grantExternalPermissions(Activity activity) {
        return PermissionsChecker.grantPermissions(activity, STORGE_PERMISSION, REQUEST_CODE_PERMISSION_STORGE, R.string.dialog_msg_request_sdcard_write_permission);
    }

    public static <F extends Fragment> Task<Void> grantExternalPermissions(F fragment) {
        return PermissionsChecker.grantPermissions(fragment, STORGE_PERMISSION, REQUEST_CODE_PERMISSION_STORGE, R.string.dialog_msg_request_sdcard_write_permission);
    }

    // A request code that is already pending returns the existing task instead of issuing a second
    // system request, so concurrent callers share one outcome; permissions already granted resolve
    // at once without a prompt.
    public static Task<Void> grantPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        final Task<Void>.TaskCompletionSource completionSource = sPendingTasks.get(requestCode);
        if (completionSource != null) {
            return completionSource.getTask();
        }
        final Task<Void>.TaskCompletionSource tsk = Task.<Void>create();
        if (checkSelfPermissions(activity, permissions)) {
            tsk.setResult(null);
        } else {
            // The task is stored before requesting, since the result is matched back to it only by
            // request code.
            sPendingTasks.put(requestCode, tsk);
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        return tsk.getTask();
    }

    // Same flow as the three-argument overload, plus an optional rationale dialog whose message is
    // the string resource reasonCodeOfShowingRationale.
    public static Task<Void> grantPermissions(final Activity activity, final String[] permissions, final int requestCode, final int reasonCodeOfShowingRationale) {
        final Task<Void>.TaskCompletionSource completionSource = sPendingTasks.get(requestCode);
        if (completionSource != null) {
            return completionSource.getTask();
        }
        final Task<Void>.TaskCompletionSource tsk = Task.<Void>create();
        if (checkSelfPermissions(activity, permissions)) {
            tsk.setResult(null);
        } else {
            // The rationale is shown at most once per reason
            if (!sShownRationaleCodes.get(reasonCodeOfShowingRationale)
                    && shouldShowRequestPermissionRationale(activity, permissions)) {
                // In the rationale path the task is registered and the request made only when the
                // dialog button is tapped; until then a repeated call finds nothing pending and
                // builds a new task.
                showPermissionRationale(activity, reasonCodeOfShowingRationale, new Runnable() {
                    @Override
                    public void run() {
                        sPendingTasks.put(requestCode, tsk);
                        ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    }
                });
                // The reason is marked as shown as soon as the dialog is displayed, before the
                // user answers.
                sShownRationaleCodes.put(reasonCodeOfShowingRationale, true);
            } else {
                sPendingTasks.put(requestCode, tsk);
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
        return tsk.getTask();
    }

    // Fragment variant: permissions are checked against the fragment's context and requested
    // through the fragment, so the result arrives in the fragment's callback, which has to call
    // onPermissionResult for the task to complete.
    public static Task<Void> grantPermissions(final Fragment fragment, final String[] permissions, final int requestCode) {
        final Task<Void>.TaskCompletionSource completionSource = sPendingTasks.get(requestCode);
        if (completionSource != null) {
            return completionSource.getTask();
        }
        final Task<Void>.TaskCompletionSource tsk = Task.<Void>create();
        if (checkSelfPermissions(fragment.getContext(), permissions)) {
            tsk.setResult(null);
        } else {
            sPendingTasks.put(requestCode, tsk);
            fragment.requestPermissions(permissions, requestCode);
        }
        return tsk.getTask();
    }

    public static Task<Void> grantPermissions(final Fragment fragment, final String[] permissions, final int requestCode, final int reasonCodeOfShowingRationale) {
        final Task<Void>.TaskCompletionSource completionSource = sPendingTasks.get(requestCode);
        if (completionSource != null) {
            return completionSource.getTask();
        }
        final Task<Void>.TaskCompletionSource tsk = Task.<Void>create();
        if (checkSelfPermissions(fragment.getContext(), permissions)) {
            tsk.setResult(null);
        } else {
            if (!sShownRationaleCodes.get(reasonCodeOfShowingRationale)
                    && shouldShowRequestPermissionRationale(fragment.getActivity(), permissions)) {
                showPermissionRationale(fragment.getActivity(), reasonCodeOfShowingRationale, new Runnable() {
                    @Override
                    public void run() {
                        sPendingTasks.put(requestCode, tsk);
                        fragment.requestPermissions(permissions, requestCode);
                    }
                });
                sShownRationaleCodes.put(reasonCodeOfShowingRationale, true);
            } else {
                sPendingTasks.put(requestCode, tsk);
                fragment.requestPermissions(permissions, requestCode);
            }
        }
        return tsk.getTask();
    }

    // Same request as grantExternalPermissions(Activity), sharing its request code and reason.
    public static Task<Void> grantStoragePermission(final Activity activity) {
        return PermissionsChecker.grantPermissions(activity, STORGE_PERMISSION, REQUEST_CODE_PERMISSION_STORGE, R.string.dialog_msg_request_sdcard_write_permission);
    }

    public static <F extends Fragment> Task<File> getExternalPublicDir(F fragment, String type, String subdir) {
        return PermissionsChecker.grantExternalPermissions(fragment).onSuccess(PermissionsChecker.continuationOfGettingPublicDir(type, subdir));
    }

    // Same chain as the Activity overload; calls with a FragmentActivity resolve here as the more
    // specific signature.
    public static <A extends FragmentActivity> Task<File> getExternalPublicDir(A activity, String type, String subdir) {
        return PermissionsChecker.grantExternalPermissions(activity).onSuccess(PermissionsChecker.continuationOfGettingPublicDir(type, subdir));
    }

    // The activity and fragment overloads ignore their first argument and delegate to the
    // code-based version.
    public static boolean onPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        return onPermissionResult(requestCode, permissions, grantResults);
    }

    // Returns false when no task is pending for the code, so the caller can treat the result as
    // not its own; otherwise completes the task and returns true.
    public static boolean onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        final Task<Void>.TaskCompletionSource completionSource = sPendingTasks.get(requestCode);
        if (completionSource == null) {
            return false;
        }
        String.format("onRequestPermissionsResult(%d,%s,%s)", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
        // Succeeds as soon as any requested permission is granted
        boolean granted = false;
        // For example, grant results [DENIED, GRANTED] end with granted true and a successful
        // task, while an empty array leaves granted false and cancels the task.
        for (int grantResult : grantResults) {
            granted = (grantResult == PackageManager.PERMISSION_GRANTED);
            if (granted) {
                break;
            }
        }
        if (granted) {
            completionSource.setResult(null);
        } else {
            completionSource.setCancelled();
        }
        // Removing the entry lets the next grant call with this code start a fresh request.
        sPendingTasks.delete(requestCode);
        return true;
    }

    public static boolean onPermissionResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        return onPermissionResult(requestCode, permissions, grantResults);
    }

    // True when the system advises a rationale for any one of the permissions.
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        for (int i = 0; i < permissions.length; i++) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, permissions[i])) {
                return true;
            }
        }
        return false;
    }

    // The dialog cannot be dismissed without its button, so the request in runnable runs only
    // after the user taps it; the message comes from the reason resource passed through
    // AppInfoUtil.replaceByCurrentAppName.
    private static void showPermissionRationale(Activity activity, int reason, final Runnable runnable) {
        new AlertDialog.Builder(activity)
                .setMessage(AppInfoUtil.replaceByCurrentAppName(activity, reason))
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_btn_i_know, (dialog, which) -> runnable.run())
                .show();
    }

    // Callbacks for the settings dialog; each receives the dialog it concerns.
    public interface PermissionSettingEventListener {
        void onShow(Dialog dialog);

        void onSettingClick(Dialog dialog);

        void onCancelClick(Dialog dialog);
    }

    // Returns null without showing anything when the activity is null or finishing; an empty title
    // or subtitle is left off the dialog.
    @Nullable
    public static Dialog showPermissionSettingAlert(final Activity activity, String title, String subtitle,
                                                    final PermissionSettingEventListener permissionSettingEventListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        SimpleNoticeDialog.Builder builder = new SimpleNoticeDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            builder.subtitle(subtitle);
        }
        Dialog dialog = builder.negativeBtnName(activity.getString(R.string.dialog_msg_permission_btn_cancel))
                .positiveBtnName(activity.getString(R.string.dialog_msg_permission_btn_setting))
                .listener(new Function1<SimpleNoticeDialog, Unit>() {
                    @Override
                    public Unit invoke(SimpleNoticeDialog dialog) {
                        // Both buttons dismiss the dialog before notifying the listener, which is
                        // optional.
                        dialog.dismiss();
                        if (permissionSettingEventListener != null) {
                            permissionSettingEventListener.onCancelClick(dialog);
                        }
                        return Unit.INSTANCE;
                    }
                }, new Function1<SimpleNoticeDialog, Unit>() {
                    @Override
                    public Unit invoke(SimpleNoticeDialog dialog) {
                        //跳转到应用设置详情页
                        PermissionSettingPageJumper.INSTANCE.open(activity, true);
                        dialog.dismiss();
                        if (permissionSettingEventListener != null) {
                            permissionSettingEventListener.onSettingClick(dialog);
                        }
                        return Unit.INSTANCE;
                    }
                }).build();
        dialog.show();
        // onShow fires after the dialog is already visible.
        if (permissionSettingEventListener != null) {
            permissionSettingEventListener.onShow(dialog);
        }
        return dialog;
    }

}
