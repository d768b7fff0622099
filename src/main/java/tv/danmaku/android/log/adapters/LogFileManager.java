/*
 * Contract for a set of log files: the current file, rotation that reports the files it deleted,
 * listing, single deletion, clearing and release.
 */
package tv.danmaku.android.log.adapters;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface LogFileManager {
    File currentFile();

    File rotateFile(Long fileSize, List<File> deletedFiles) throws IOException;

    File[] listFiles(Long fileSize) throws IOException;

    void deleteFile(File file);

    void clear();

    void release();
}
