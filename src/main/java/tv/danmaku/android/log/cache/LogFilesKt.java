/*
 * Helpers that name log files after the current process and prune a log directory. Names join an
 * optional prefix, the process name and a ".blog", "-pre.blog" or ".cache" suffix.
 */
package tv.danmaku.android.log.cache;

import android.content.Context;

import java.io.File;
import java.util.Collection;

import tv.danmaku.android.log.internal.UtilKt;

public final class LogFilesKt {

    public static final void deleteExcept(
        File dir,
        Collection<? extends File> exceptFiles
    ) {
        deleteRecursively(dir, exceptFiles);
    }

    /**
     * A path found in exceptFiles is skipped, and so is its whole subtree when it is a directory.
     * Otherwise the method recurses into directories and deletes only plain files, so every
     * directory remains. Matching uses File.equals, so excepted paths must be written in the same
     * form as the listed ones.
     */
    private static final void deleteRecursively(File path, Collection<? extends File> exceptFiles) {
        if (exceptFiles.contains(path)) {
            return;
        }

        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file, exceptFiles);
                }
            }
        } else {
            path.delete();
        }
    }

    public static final File createBlogFile(File dir, Context context, String prefix) {
        // With prefix "main" in a process named "app", the file is "main-app.blog".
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

    public static final boolean isBlogFile(File file) {
        return hasBlogSuffix(file);
    }

    private static final boolean hasBlogSuffix(File file) {
        // Directories and missing files never count as blog files, even when their names end in
        // ".blog".
        return !file.isFile() ? false : file.getName().endsWith(".blog");
    }
}
