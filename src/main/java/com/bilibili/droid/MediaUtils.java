/*
 * Saves images and videos from files, streams or bitmaps into the shared media store, and checks
 * whether an image is already saved there. Each save first inserts a MediaStore row through
 * insertToMedia or insertToVideo, then opens the returned Uri with getOutputStream and writes the
 * bytes into it. Both steps depend on the Android version. On Q and later the row gets a
 * RELATIVE_PATH and is written through the ContentResolver. Before Q the row gets an absolute DATA
 * path, and getOutputStream reads that path back through getPathByUri and writes the file
 * directly.
 */
package com.bilibili.droid;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bilibili.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class MediaUtils {

    private static final String TAG = "MediaUtils";

    /**
     * Subfolder name that the convenience overloads place under Pictures or DCIM.
     */
    public static final String PICTURE_FOLDER = "bili";

    public static String getMimeType(File file) {
        String suffix = getSuffix(file);
        if (suffix == null) {
            return "image/*";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        if (StringUtil.isNotBlank(type)) {
            return type;
        }
        return "image/*";
    }

    /**
     * Reads the DATA column of the first row the Uri resolves to. A null context or Uri, a null
     * cursor, or any exception during the query gives null, and the exception is logged.
     */
    @Nullable
    public static String getPathByUri(Context context, Uri uri) {
        if (context == null || uri == null) return null;
        try {
            String[] proj = new String[]{MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(columnIndex);
                cursor.close();
                return path;
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Before Q the writer targets the file-system path recorded in the row. That is why the parent
     * folders and the file are created first. The results of mkdirs and createNewFile are ignored,
     * so a path that can't be created only fails when FileOutputStream throws. Returns null when
     * the row has no DATA path before Q.
     */
    private static OutputStream getOutputStream(Context context, Uri uri) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return context.getContentResolver().openOutputStream(uri);
        } else {
            String path = getPathByUri(context, uri);
            if (path != null) {
                File file = new File(path);
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        file.getParentFile().mkdirs();
                    }
                    //noinspection ResultOfMethodCallIgnored
                    file.createNewFile();
                }
                return new FileOutputStream(file);
            }
        }
        return null;
    }

    /**
     * Splits an absolute path into {file name, folder between rootPath and the file}. Example: for
     * src "/sdcard/Pictures/bili/a.png" and rootPath "Pictures", rootIndex is 16 and lastEp is 21,
     * giving {"a.png", "bili"}. For "/sdcard/Pictures/a.png", rootIndex equals lastEp (16), so the
     * folder stays null. The +1 skips the separator right after rootPath. Deeper folders such as
     * "x/y" come back as one string.
     */
    private static String[] getParamsFormAbsolutePath(String src, String rootPath) {
        int lastEp = src.lastIndexOf(File.separator);
        int rootIndex = src.indexOf(rootPath) + rootPath.length();
        String title = src.substring(lastEp + 1);
        String path = null;
        if (rootIndex < lastEp) {
            path = src.substring(rootIndex + 1, lastEp);
        }
        return new String[]{title, path};
    }

    /**
     * Saves into Pictures/bili, taking the MIME type from the file suffix.
     */
    public static Uri insertMediaToPictureFolderSync(Context context, File src, String title) {
        return insertMediaToPictureFolderSync(context, src, Environment.DIRECTORY_PICTURES, PICTURE_FOLDER, title, null);
    }

    public static Uri insertMediaToPictureFolderSync(Context context, File src, String title, @Nullable String mimeType) {
        return insertMediaToPictureFolderSync(context, src, Environment.DIRECTORY_PICTURES, PICTURE_FOLDER, title, mimeType);
    }

    public static Uri insertVideoToDCIMFolderSync(Context context, File src, String title) {
        return insertVideoToDCIMFolderSync(context, src, title, null);
    }

    public static Uri insertVideoToDCIMFolderSync(Context context, File src, String title, @Nullable String mimeType) {
        return insertVideoToDCIMFolderSync(context, src, Environment.DIRECTORY_DCIM, PICTURE_FOLDER, title, mimeType);
    }

    /**
     * Saves into Pictures/bili with a MIME type from the caller. The stream is closed by the
     * method this delegates to.
     */
    public static Uri insertMediaToPictureFolderSync(Context context, InputStream inputStream, String title, String mimeType) {
        return insertMediaToPictureFolderSync(context, inputStream, Environment.DIRECTORY_PICTURES, PICTURE_FOLDER, title, mimeType);
    }

    /**
     * Opens the file and passes the stream on to the InputStream overload, which closes it. If the
     * file is missing or unreadable, the exception is logged and the result is null.
     */
    public static Uri insertVideoToDCIMFolderSync(Context context, File src, String relativePath, @Nullable String path, String title, @Nullable String mimeType) {
        if (mimeType == null) {
            mimeType = getMimeType(src);
        }
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(src);
            return insertVideoToDCIMFolderSync(context, inputStream, relativePath, path, title, mimeType);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Same flow as the DCIM variant, but into the images collection through insertToMedia.
     */
    public static Uri insertMediaToPictureFolderSync(Context context, File src, String relativePath, @Nullable String path, String title, @Nullable String mimeType) {
        if (mimeType == null) {
            mimeType = getMimeType(src);
        }
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(src);
            return insertMediaToPictureFolderSync(context, inputStream, relativePath, path, title, mimeType);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * The row is inserted first, and the copy into it happens afterwards. The Uri is returned only
     * when FileUtils.copy reports success; any other outcome, including an exception, gives null.
     * The finally block closes inputStream on every path, so callers must not reuse it after this
     * call.
     */
    public static Uri insertVideoToDCIMFolderSync(Context context, InputStream inputStream, String relativePath, @Nullable String subFolder, String title, String mimeType) {
        try {
            Uri uri = insertToVideo(context, relativePath, subFolder, title, mimeType);
            if (uri != null) {
                if (FileUtils.copy(inputStream, MediaUtils.getOutputStream(context, uri))) {
                    return uri;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
        return null;
    }

    /**
     * Same order and stream handling as the video variant: insert the row, copy, and return the
     * Uri only on a successful copy. The input stream is always closed.
     */
    public static Uri insertMediaToPictureFolderSync(Context context, InputStream inputStream, String relativePath, @Nullable String subFolderPath, String title, String mimeType) {
        try {
            Uri uri = insertToMedia(context, relativePath, subFolderPath, title, mimeType);
            if (uri != null) {
                if (FileUtils.copy(inputStream, MediaUtils.getOutputStream(context, uri))) {
                    return uri;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
        return null;
    }

    /**
     * rootPath plays two roles: it is the RELATIVE_PATH root of the new row, and it is the marker
     * located inside savePath to find the subfolder. The title is savePath's file name, and the
     * MIME type is always "image/png". try-with-resources closes the output stream whether or not
     * compress succeeds. Only a true result from compress returns the Uri.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Uri insertMediaToPictureFolderSync(Context context, Bitmap bitmap, String rootPath, String savePath) {
        try {
            String[] ret = getParamsFormAbsolutePath(savePath, rootPath);
            String title = ret[0];
            String path = ret[1];
            String mimeType = "image/png";
            Uri uri = insertToMedia(context, rootPath, path, title, mimeType);

            if (uri != null) {
                try (OutputStream output = getOutputStream(context, uri)) {
                    boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    if (compressed) {
                        return uri;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Returns the text after the last dot, lowercased with Locale.US so the result does not change
     * with the device locale. For example, "a.tar.GZ" gives "gz". Returns null for a null, missing
     * or directory file, an empty name, a trailing dot, or a name with no dot.
     */
    private static String getSuffix(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        String fileName = file.getName();
        if (fileName.equals("") || fileName.endsWith(".")) {
            return null;
        } else {
            int index = fileName.lastIndexOf(".");
            if (index != -1) {
                return fileName.substring(index + 1).toLowerCase(Locale.US);
            } else {
                return null;
            }
        }
    }

    /**
     * Checks for an image row whose RELATIVE_PATH and DISPLAY_NAME both match exactly. A separator
     * is appended when missing, so "Pictures/bili" and "Pictures/bili/" both query as
     * "Pictures/bili/". A null path, a null context or a null cursor gives false.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static boolean isImageExistApiQ(Context context, String relativePath, String name) {
        if (relativePath == null) {
            return false;
        }
        if (context == null) {
            return false;
        }
        String[] projection = {MediaStore.Images.Media.RELATIVE_PATH};
        int lastSlashIndex = relativePath.lastIndexOf(File.separator);
        if (lastSlashIndex != relativePath.length() - 1) {
            relativePath += File.separator;
        }
        String[] selectionArgs = new String[]{relativePath, name};
        String selection = MediaStore.Images.Media.RELATIVE_PATH + "=?" + " and " + MediaStore.Images.Media.DISPLAY_NAME + "=?";
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null);
        if (cursor != null) {
            boolean isExist = cursor.getCount() > 0;
            cursor.close();
            return isExist;
        }
        return false;
    }

    /**
     * mid names a subfolder under relativePath, and fullName is the file name. On Q and later the
     * check queries MediaStore. Before Q it tests for the file under the public external storage
     * directory, and any exception there is logged and gives false.
     */
    public static boolean isImageExist(Context context, String relativePath, String mid, String fullName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (StringUtil.isBlank(mid)) {
                return isImageExistApiQ(context, relativePath, fullName);
            } else {
                return isImageExistApiQ(context, relativePath + File.separator + mid, fullName);
            }
        } else {
            try {
                if (StringUtil.isBlank(mid)) {
                    File picFile = new File(Environment.getExternalStoragePublicDirectory(relativePath), fullName);
                    return picFile.exists();
                } else {
                    File saveFile = new File(Environment.getExternalStoragePublicDirectory(relativePath), mid);
                    File picFile = new File(saveFile, fullName);
                    return picFile.exists();
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
                return false;
            }
        }
    }

    /**
     * Returns the Uri from resolver.insert, which the save methods then open for writing. Example:
     * relativePath "Pictures", path "bili" and title "a.png" give RELATIVE_PATH "Pictures/bili" on
     * Q. Before Q they give DATA "<public Pictures dir>/bili/a.png", so there the title is also
     * the file name on disk.
     */
    public static Uri insertToMedia(Context context, String relativePath, @Nullable String path, String title, String mimeType) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The date columns take seconds, hence the division of milliseconds by 1000.
        long currentTime = System.currentTimeMillis() / 1000;
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (StringUtil.isBlank(path)) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
            } else {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath + File.separator + path);
            }
        } else {
            File absoluteFile;
            if (StringUtil.isBlank(path)) {
                absoluteFile = new File(Environment.getExternalStoragePublicDirectory(relativePath), title);
            } else {
                File base = new File(Environment.getExternalStoragePublicDirectory(relativePath), path);
                absoluteFile = new File(base, title);
            }
            //noinspection deprecation
            values.put(MediaStore.Images.Media.DATA, absoluteFile.getAbsolutePath());
        }
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime);
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTime);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Builds the row exactly as insertToMedia does, but uses the Video column names and inserts
     * into the video collection.
     */
    public static Uri insertToVideo(Context context, String relativePath, @Nullable String path, String title, String mimeType) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        long currentTime = System.currentTimeMillis() / 1000;
        values.put(MediaStore.Video.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (StringUtil.isBlank(path)) {
                values.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath);
            } else {
                values.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath + File.separator + path);
            }
        } else {
            File absoluteFile;
            if (StringUtil.isBlank(path)) {
                absoluteFile = new File(Environment.getExternalStoragePublicDirectory(relativePath), title);
            } else {
                File base = new File(Environment.getExternalStoragePublicDirectory(relativePath), path);
                absoluteFile = new File(base, title);
            }
            //noinspection deprecation
            values.put(MediaStore.Video.Media.DATA, absoluteFile.getAbsolutePath());
        }
        values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime);
        values.put(MediaStore.Video.Media.DATE_ADDED, currentTime);
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
