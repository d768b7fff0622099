/*
 * File helpers that pack files and directory trees into one zip archive and locate the library's
 * working directory in app-private storage.
 */
package com.common.bili.laser.internal;

import android.content.Context;

import com.bilibili.lib.IOUtilsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;

public final class LaserFileUtils {

    // Zips every file under each given entry, named relative to that entry's parent directory
    public static final void zipFiles(File dest, List<? extends File> files) throws IOException
    {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest));
        try {
            Iterator it = files.iterator();
            while (it.hasNext()) {
                File file = (File) it.next();
                // A file whose path has no parent, such as a bare relative name, is skipped and
                // adds nothing to the archive.
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    URI parentUri = parentFile.toURI();
                    // The walk starts with the entry itself, so a plain file yields one zip entry
                    // and a directory yields one per file beneath it; directories get no entries
                    // of their own.
                    Iterator walked = FilesKt.walk(file, FileWalkDirection.TOP_DOWN).iterator();
                    while (walked.hasNext()) {
                        File entry = (File) walked.next();
                        if (entry.isFile()) {
                            // Example: for input /data/logs containing /data/logs/a/b.txt, the
                            // parent URI is /data/ and the entry name is logs/a/b.txt; two inputs
                            // producing the same name make ZipOutputStream throw.
                            out.putNextEntry(new ZipEntry(String.valueOf(parentUri.relativize(entry.toURI()))));
                            FileInputStream fis = new FileInputStream(entry);
                            try {
                                // Copies in 8192-byte chunks; the input stream is closed in the
                                // finally block even if copying fails.
                                ByteStreamsKt.copyTo(fis, out, 8192);
                            } finally {
                                IOUtilsKt.closeQuietly(fis);
                            }
                        }
                    }
                }
            }
        } finally {
            // Closing the stream also finishes the zip, so the archive is complete only after this
            // runs.
            IOUtilsKt.closeQuietly(out);
        }
    }

    public static final File getLaserDir(Context context) {
        // Subdirectory of the app's internal files directory, created on first use and reused as
        // is afterwards.
        File file = new File(context.getFilesDir(), "app_laser");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }
}
