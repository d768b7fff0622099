/*
 * Lets a web page pick an image or, for the BILI_UPLOAD_TYPE accept type, a video, through a
 * gallery-plus-camera chooser or a plain content picker. A request from onShowFileChooser or
 * openFileChooser stores the page's callback in mUploadMessage and sets mIsBiliUpload. It then
 * builds an intent and hands it to the subclass's onShowFileChooser(Intent). When the camera is
 * offered, a temp file is created first, and its path and Uri are kept in fields so onReceiveFile
 * can return that Uri when the result carries no data. onReceiveFile, the legacy handlers and
 * cancelPendingCallback answer the stored callback and then clear it.
 */
package com.bilibili.pangu.base.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import bolts.Task;

import com.bilibili.app.comm.bh.BiliWebChromeClient;
import com.bilibili.app.comm.bh.BiliWebView;
import com.bilibili.app.comm.bhwebview.api.IBiliWebChromeClient;
import com.bilibili.app.comm.bhwebview.api.interfaces.ValueCallback;
import com.bilibili.commons.StringUtils;
import com.bilibili.pangu.base.R;
import com.bilibili.pangu.base.ui.PanguToastKt;
import com.bilibili.pangu.base.utils.PermissionsChecker;

import java.io.File;
import java.io.IOException;

import tv.danmaku.android.log.BLog;

public abstract class BaseImgChooserChromeClient extends BiliWebChromeClient {

    private static final String BILI_UPLOAD_TYPE = "bili/upload";

    /**
     * The one pending page callback, raw-typed because it holds either a Uri[] callback (from
     * onShowFileChooser) or a single-Uri callback (from openFileChooser); null when no request is
     * open.
     */
    private ValueCallback mUploadMessage = null;
    /**
     * Path of the temp file handed to the camera app by createImageChooserIntent; onReceiveFile
     * returns its Uri when the camera entry was used, or deletes the file on a non-OK result.
     */
    private String mCameraImagePath = null;
    /**
     * Video counterpart of mCameraImagePath, set by createVideoChooserIntent.
     */
    private String mCameraVideoPath = null;
    /**
     * Uri passed to the camera as EXTRA_OUTPUT: a FileProvider content Uri on API 24+, a file Uri
     * below that, and null when no temp file could be made.
     */
    private Uri mCameraImageFileUri = null;
    private Uri mCameraVideoFileUri = null;

    /**
     * Set per request: true when the page asked for BILI_UPLOAD_TYPE, which switches the later
     * steps to video mime types, the video temp file and resolveFileUri instead of the image ones.
     */
    private boolean mIsBiliUpload = false;

    /**
     * Creates an empty temp .jpg for the camera to write into. The prefix is JPEG_ plus the
     * current milliseconds, so at 1000 ms the name is JPEG_1000_ followed by random digits from
     * File.createTempFile, then .jpg. Returns null on API 22 and below when the storage holding
     * the file is not mounted; IO failures are thrown to the caller.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = "JPEG_" + String.valueOf(System.currentTimeMillis()) + "_";
        File dir;
        // Above API 22 the file goes in a .nomedia folder under internal files; at or below, it
        // goes in the app's external Pictures folder, which can be null when external storage is
        // unavailable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            dir = new File(getContext().getFilesDir() + "/.nomedia");
        } else {
            dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        // With a null dir, File.createTempFile falls back to the default temp directory.
        if (dir != null && !dir.exists()) {
            dir.mkdir();
        }

        File imageFile = File.createTempFile(timeStamp, ".jpg", dir);
        // The mount check runs only on old APIs, where the file lives on external storage.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && !Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(imageFile))) {
            return null;
        }
        return imageFile;
    }

    /**
     * Same as createImageFile but with a VIDEO_ prefix and an .mp4 suffix; on API 22 and below it
     * also uses the Pictures folder.
     */
    private File createVideoFile() throws IOException {
        // Create a video file name
        String timeStamp = "VIDEO_" + String.valueOf(System.currentTimeMillis()) + "_";
        File dir;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            dir = new File(getContext().getFilesDir() + "/.nomedia");
        } else {
            dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        if (dir != null && !dir.exists()) {
            dir.mkdir();
        }

        File videoFile = File.createTempFile(timeStamp, ".mp4", dir);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && !Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(videoFile))) {
            return null;
        }
        return videoFile;
    }

    protected abstract boolean onShowFileChooser(Intent intent);

    private Intent createFileChooserIntent(IBiliWebChromeClient.FileChooserParams fileChooserParams) {
        Intent intent;
        if (!PermissionsChecker.checkSelfPermissions(getContext(), PermissionsChecker.CAMERA_PERMISSION)
            || getHostActivity() == null) {
            if (mIsBiliUpload) {
                intent = createContentIntent(fileChooserParams, "video/*");
            } else {
                intent = createContentIntent(fileChooserParams, "image/*");
            }
        } else {
            if (mIsBiliUpload) {
                intent = createVideoChooserIntent();
            } else {
                intent = createImageChooserIntent();
            }
        }
        return intent;
    }

    /**
     * Builds a chooser whose main entry picks from media-store images and whose extra entry takes
     * a photo into a fresh temp file. As a side effect it overwrites mCameraImagePath and
     * mCameraImageFileUri, which onReceiveFile later reads.
     */
    private Intent createImageChooserIntent() {
        // Image from file
        Intent galleryImageIntent = new Intent(Intent.ACTION_PICK, null);
        galleryImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        // Take a picture using the camera
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app write to the output Uri, which on API 24+ is a content Uri from this
        // app's FileProvider.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        File imageFile = null;
        // A failed file creation is only logged; the camera entry is still offered, with a null
        // output Uri.
        try {
            imageFile = createImageFile();
        } catch (IOException ex) {
            BLog.w("BiliBaseImgChooserChromeClient", ex.getMessage());
        }

        if (imageFile != null) {
            mCameraImagePath = imageFile.getAbsolutePath();
        } else {
            mCameraImagePath = null;
        }

        // Build the intent
        if (mCameraImagePath == null) {
            mCameraImageFileUri = null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus .fileProvider; FileProvider throws
            // IllegalArgumentException if no provider with that authority covers the path.
            mCameraImageFileUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileProvider", new File(mCameraImagePath));
        } else {
            mCameraImageFileUri = Uri.fromFile(new File(mCameraImagePath));
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageFileUri);

        // Create the chooser intent
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择文件");
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryImageIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});
        return chooserIntent;
    }

    /**
     * Video twin of createImageChooserIntent: it picks media-store videos or records into a temp
     * .mp4, and stores that file's path and Uri in the video fields.
     */
    private Intent createVideoChooserIntent() {
        // Video from file
        Intent galleryVideoIntent = new Intent(Intent.ACTION_PICK, null);
        galleryVideoIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");

        // Record a video using the camera
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        File videoFile = null;
        try {
            videoFile = createVideoFile();
        } catch (IOException ex) {
            BLog.w("BiliBaseImgChooserChromeClient", ex.getMessage());
        }

        if (videoFile != null) {
            mCameraVideoPath = videoFile.getAbsolutePath();
        } else {
            mCameraVideoPath = null;
        }
        // Build the intent
        if (mCameraVideoPath == null) {
            mCameraVideoFileUri = null;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mCameraVideoFileUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileProvider", new File(mCameraVideoPath));
        } else {
            mCameraVideoFileUri = Uri.fromFile(new File(mCameraVideoPath));
        }
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraVideoFileUri);

        // Create the chooser intent
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择文件");
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryVideoIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takeVideoIntent});
        return chooserIntent;
    }

    /**
     * Starts from the intent the WebView builds from the page's chooser parameters; mimeType is
     * set only when that intent's type is missing or blank. A null intent is returned as is.
     */
    private Intent createContentIntent(IBiliWebChromeClient.FileChooserParams fileChooserParams, String mimeType) {
        Intent i = fileChooserParams.createIntent();
        if (i != null && StringUtils.isBlank(i.getType())) {
            // fall back to the given mime type when the page sets none
            i.setType(mimeType);
        }
        return i;
    }

    /**
     * Pre-Lollipop image lookup. It reads the DATA column of the first row for the picked Uri and
     * returns a file Uri only if that path exists and ends in png, jpg, jpeg or gif, all lowercase
     * or all uppercase, so photo.Jpg gives null. It also returns null when the query yields no
     * cursor or no row.
     */
    private Uri resolveImageUri(Uri data) {
        Uri uri = null;
        String tempPath = null;

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContext().getContentResolver().query(data, filePathColumn, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    tempPath = cursor.getString(0);
                }
            } finally {
                // Closed in finally so the cursor is released even if getString throws.
                cursor.close();
            }
            if (tempPath != null && (tempPath.endsWith(".png") || tempPath.endsWith(".PNG") || tempPath.endsWith(".jpg") ||
                tempPath.endsWith(".JPG") || tempPath.endsWith(".gif") || tempPath.endsWith(".GIF") ||
                tempPath.endsWith(".jpeg") || tempPath.endsWith(".JPEG"))) {
                File loadfile = new File(tempPath);
                if (loadfile.exists()) {
                    uri = Uri.fromFile(loadfile);
                }
            }
        }
        return uri;
    }

    // Processing selected file, deliver the selected file's uri to the pending callback
    public void onReceiveFile(int requestCode, Intent intent) {
        // The requestCode argument is used as the activity result code: it is compared with
        // RESULT_OK and passed to parseResult. With no stored callback the result is dropped, so a
        // second delivery does nothing.
        if (mUploadMessage == null) {
            return;
        }
        // Lollipop and up answer with a Uri[]; a non-OK result, or an OK result with neither data
        // nor a prepared file, sends null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;
            if (Activity.RESULT_OK == requestCode) {
                // Missing data means the camera entry was used and wrote to the prepared file. The
                // flow flag picks the video or image path.
                if (intent == null || intent.getData() == null) {
                    if (mIsBiliUpload) {
                        if (mCameraVideoPath != null) {
                            results = new Uri[]{mCameraVideoFileUri};
                        }
                    } else if (mCameraImagePath != null) {
                        results = new Uri[]{mCameraImageFileUri};
                    }
                } else {
                    // Gallery or page picks: parseResult turns the returned data into the Uri
                    // array.
                    results = WebChromeClient.FileChooserParams.parseResult(requestCode, intent);
                }
            } else {
                // delete empty file which is chosen canceled
                if (!mIsBiliUpload && !TextUtils.isEmpty(mCameraImagePath)) {
                    // Only the file of the current flow is removed.
                    File imageFile = new File(mCameraImagePath);
                    imageFile.delete();
                } else if (mIsBiliUpload && !TextUtils.isEmpty(mCameraVideoPath)) {
                    File videoFile = new File(mCameraVideoPath);
                    videoFile.delete();
                }
            }
            // Clearing right after answering keeps each callback answered once;
            // cancelPendingCallback relies on this null to see that nothing is pending.
            mUploadMessage.onReceiveValue(results);
            mUploadMessage = null;
        } else {
            // Below Lollipop the stored callback takes a single Uri, so a file-path lookup builds
            // it instead of parseResult.
            if (mIsBiliUpload) {
                handleLegacyVideoResult(requestCode, intent);
            } else {
                handleLegacyImageResult(requestCode, intent);
            }

        }
    }

    /**
     * Like resolveImageUri but accepts a path with any extension, and is used for videos;
     * Images.Media.DATA names the common MediaStore data column, so it also works for video Uris.
     */
    private Uri resolveFileUri(Uri uri) {
        String tempPath = null;

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContext().getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    tempPath = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
            if (tempPath != null) {
                File loadFile = new File(tempPath);
                if (loadFile.exists()) {
                    return Uri.fromFile(loadFile);
                }
            }
        }
        return null;
    }

    /**
     * Answers a pre-Lollipop image request with null unless the result is OK with data; even then,
     * resolveImageUri may still yield null.
     */
    private void handleLegacyImageResult(int resultCode, Intent intent) {
        if (mUploadMessage == null) {
            return;
        }

        Uri result = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = resolveImageUri(intent.getData());
        }
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    private void handleLegacyVideoResult(int resultCode, Intent intent) {
        if (mUploadMessage == null) {
            return;
        }

        Uri result = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = resolveFileUri(intent.getData());
        }
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    /**
     * Entry point for Uri[] requests. Any earlier callback is answered with null first; then the
     * new one is stored and the flow is chosen from the first accept type only. If camera
     * permission is being requested, the new callback is answered with null at once and nothing is
     * shown, and the permission continuation does not reopen the chooser. Returns true in both
     * cases.
     */
    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(BiliWebView webView, ValueCallback<Uri[]> filePathCallback, IBiliWebChromeClient.FileChooserParams fileChooserParams) {
        cancelPendingCallback();
        mUploadMessage = filePathCallback;
        mIsBiliUpload = fileChooserParams.getAcceptTypes() != null &&
            BILI_UPLOAD_TYPE.equals(fileChooserParams.getAcceptTypes()[0]);

        if (requestCameraPermission()) {
            return launchChooser(createFileChooserIntent(fileChooserParams));
        } else {
            cancelPendingCallback();
            return true;
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        cancelPendingCallback();

        if (BILI_UPLOAD_TYPE.equals(acceptType)) {
            mIsBiliUpload = true;
            openContentChooser(uploadMsg, "video/*");
            return;
        } else if (acceptType == null || !acceptType.contains("image")) {
            uploadMsg.onReceiveValue(null);
            return;
        }
        mIsBiliUpload = false;
        openContentChooser(uploadMsg, "image/*");
    }

    /**
     * Hands the intent to the subclass, and a thrown exception only shows a toast. Always returns
     * true; the stored callback stays pending until the next request's cancelPendingCallback.
     */
    private boolean launchChooser(Intent intent) {
        try {
            onShowFileChooser(intent);
        } catch (Exception e) {
            PanguToastKt.showPanguToast(getContext().getApplicationContext(), R.string.error_selecting_file, 0);
        }
        return true;
    }

    /**
     * The callback is stored before launching so that the result can reach it through
     * onReceiveFile.
     */
    private void openContentChooser(ValueCallback<Uri> uploadMsg, String mimeType) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(mimeType);
        launchChooser(Intent.createChooser(i, "选择文件"));
    }

    @NonNull
    protected abstract Context getContext();

    @Nullable
    protected abstract Activity getHostActivity();

    /**
     * Returns false only on API 23+ when camera permission is missing and a host activity exists;
     * it then starts the permission request, whose outcome is handled on the UI thread. Otherwise
     * it returns true, including when permission is missing and there is no activity, a case
     * createFileChooserIntent covers with the content intent.
     */
    private boolean requestCameraPermission() {
        if (!PermissionsChecker.checkSelfPermissions(getContext(), PermissionsChecker.CAMERA_PERMISSION) && getHostActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionsChecker.grantCameraPermission(getHostActivity()).continueWith(task -> onCameraPermissionResult(task), Task.UI_THREAD_EXECUTOR);
                return false;
            }
        }
        return true;
    }

    /**
     * Answers a leftover callback with null and clears it, so two requests never share one
     * callback.
     */
    private void cancelPendingCallback() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * Shows a failure toast when the permission task was cancelled. Always returns null.
     */
    private Void onCameraPermissionResult(Task task) throws Exception {
        // A faulted task that was not cancelled, and a completed one, show nothing.
        if (task.isFaulted() || task.isCancelled()) {
            if (task.isCancelled()) {
                PanguToastKt.showPanguToast(getContext(), R.string.request_camera_fail, 0);
            }
        }
        return null;
    }
}
