/*
 * Static helpers for the upload code. They build request URLs and headers, create and write local
 * files, read sizes and names from paths, map the current network to a small code, and parse
 * numbers with a fallback. The methods share no state.
 */
package com.bilibili.upos.videoupload.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bilibili.base.connectivity.ConnectivityMonitor;
import com.bilibili.okretro.utils.ServerUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Request;

public class UploadUtils {

    /**
     * Any attempt to instantiate throws, so the class is used only through its static methods.
     */
    public UploadUtils() {
        throw new RuntimeException("Cannot initialization!");
    }


    /**
     * Uses addHeader, so a name already on the builder gets a second value rather than being
     * replaced.
     */
    public static void addHeaderForRequest(@NonNull Request.Builder builder, @NonNull Map<String, String> header) {
        for (Map.Entry<String, String> entry : header.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Creates the empty file childPath/primaryKey under the parent of the app's files directory,
     * making any missing directories first. Returns null if the directories cannot be made or the
     * file already exists, because createNewFile then returns false.
     */
    public static String createFile(Context context, String childPath, String primaryKey) {
        File file = null;
        try {
            File fileDirectory = new File(context.getFilesDir().getParent() + File.separator + childPath);
            if (!fileDirectory.exists()) {
                if (!fileDirectory.mkdirs()) {
                    return null;
                }
            }
            file = new File(fileDirectory.getAbsoluteFile() + File.separator + primaryKey);
            if (!file.createNewFile()) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file != null ? file.getPath() : null;
    }

    /**
     * Writes info as UTF-8 and replaces any earlier content, since the stream is not opened in
     * append mode. A null or empty path or info returns false; an exception is printed and yields
     * false, and the stream is closed in every case.
     */
    public static boolean writeFile(String path, String info) {
        if (!TextUtils.isEmpty(info) && !TextUtils.isEmpty(path)) {
            FileOutputStream fos = null;
            try {
                File file = new File(path);
                if (!file.exists()) {
                    if (!file.createNewFile()) {
                        return false;
                    }
                }
                fos = new FileOutputStream(file);
                fos.write(info.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Example: ("a/b", "x=1") gives "a/b?x=1", and a query that already starts with "?" is
     * appended as it is.
     */
    public static String urlWithQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        url = url == null ? "" : url;
        url += query.startsWith("?") ? query : "?" + query;
        return url;
    }

    /**
     * Joins the entries in the map's iteration order as key=value pairs separated by "&", with no
     * encoding, then removes the trailing "&". Example: url "u" with {"a":"1","b":"2"} gives
     * "u?a=1&b=2".
     */
    public static String urlWithQuery(String url, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            url = url == null ? "" : url;
            String queryStart = "?";
            StringBuilder queryBuilder = new StringBuilder(url + queryStart);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                queryBuilder.append(entry.getKey());
                queryBuilder.append("=");
                queryBuilder.append(entry.getValue());
                queryBuilder.append("&");
            }
            queryBuilder.deleteCharAt(queryBuilder.length() - 1);
            url = queryBuilder.toString();
        }
        return url;
    }

    public static String uploadUrl(@NonNull String ip, @NonNull String url) {
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(url)) {
            return "";
        }
        return ServerUrl.map(url.replace("upos://", "https:" + ip + "/"));
    }

    public static long getFileLength(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File uploadFile = new File(path);
        return uploadFile.length();
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf(File.separator);
        if (index != -1) {
            return path.substring(index + 1);
        } else {
            return path;
        }
    }

    /**
     * Returns the text between the last "/" and the last "." so "h/x/abc.mp4" gives "abc". "a.b/c"
     * gives "" because the slash comes after the dot.
     */
    public static String getFileNameFromUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int preIndex = path.lastIndexOf("/");
        int lastIndex = path.lastIndexOf(".");
        if (preIndex < 0 || lastIndex < 0 || preIndex > lastIndex) {
            return "";
        }
        return path.substring(preIndex + 1, lastIndex);
    }

    /**
     * Network codes 1, 2 and 3 are returned unchanged, 22 and 32 both become 5, 42 becomes 6, 52
     * becomes 7, and any other code becomes 4.
     */
    public static int getNetType() {
        switch (ConnectivityMonitor.getInstance().getNetwork()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 22:
            case 32:
                return 5;
            case 42:
                return 6;
            case 52:
                return 7;
            default:
                return 4;
        }
    }

    /**
     * A network code of 2 is first replaced by getNetworkDetail. Because 2 has no case here, a
     * detail code outside the listed ones maps to 4; for example, detail 42 gives 6.
     */
    public static int getNetTypeDetail() {
        int networkClass = ConnectivityMonitor.getInstance().getNetwork();
        if (networkClass == 2) {
            networkClass = ConnectivityMonitor.getInstance().getNetworkDetail();
        }
        switch (networkClass) {
            case 1:
                return 1;
            case 3:
                return 3;
            case 22:
            case 32:
                return 5;
            case 42:
                return 6;
            case 52:
                return 7;
            default:
                return 4;
        }
    }

    /**
     * Null, empty, malformed or out-of-range input returns def; for example, "2147483648" exceeds
     * the int range and yields def.
     */
    public static int parseInt(String target, int def) {
        if (TextUtils.isEmpty(target)) {
            return def;
        }
        try {
            return Integer.parseInt(target);
        } catch (Exception ignored) {

        }
        return def;
    }

    public static long parseLong(String target, long def) {
        if (TextUtils.isEmpty(target)) {
            return def;
        }
        try {
            return Long.parseLong(target);
        } catch (Exception ignored) {

        }
        return def;
    }


}
