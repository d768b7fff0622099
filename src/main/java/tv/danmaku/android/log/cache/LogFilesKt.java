package tv.danmaku.android.log.cache;

import android.content.Context;

import java.io.File;
import java.util.Collection;

import tv.danmaku.android.log.internal.UtilKt;

public final class LogFilesKt {

    public static final void deleteExcept(
        File receiver,
        Collection<? extends File> exceptFiles
    ) {
        deleteRecursively(receiver, exceptFiles);
    }

    /**
     * Files in exceptFiles are kept, and if one is a directory, everything under it is kept too.
     * Directories themselves are never removed, only the files inside them.
     */
    private static final void deleteRecursively(File receiver, Collection<? extends File> exceptFiles) {
        if (exceptFiles.contains(receiver)) {
            return;
        }

        if (receiver.isDirectory()) {
            File[] files = receiver.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file, exceptFiles);
                }
            }
        } else {
            // The result of delete is ignored, so a file that cannot be removed stays without any
            // error.
            receiver.delete();
        }
    }

    /**
     * Each process gets its own file, e.g. prefix "a" in process "app" gives "a-app.blog".
     */
    public static final File createBlogFile(File dir, Context context, String prefix) {
        return new File(
            dir,
            prefix + "-" + UtilKt.processName(context) + ".blog"
        );
    }

    public static final File createCacheFile(File dir, Context context) {
        return new File(
            dir,
            UtilKt.processName(context) + ".cache"
        );
    }

    public static final File createPreBlogFile(File dir, Context context, String prefix) {
        return new File(
            dir,
            prefix + "-" + UtilKt.processName(context) + "-pre.blog"
        );
    }

    public static final boolean isBlogFile(File receiver) {
        return hasBlogSuffix(receiver);
    }

    private static final boolean hasBlogSuffix(File receiver) {
        // Directories and missing paths are never blog files, whatever their name.
        return !receiver.isFile() ? false : receiver.getName().endsWith(".blog");
    }
}
