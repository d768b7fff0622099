/*
 * Orders files by last-modified time, oldest first; File.lastModified returns 0 for a missing
 * file, so such files sort first.
 */
package cn.solrirex.lib.utils;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator<File> {
    public LastModifiedComparator() {
    }

    @Override
    public int compare(File o1, File o2) {
        return this.compareLongs(o1.lastModified(), o2.lastModified());
    }

    private final int compareLongs(long x, long y) {
        return x < y ? -1 : (x == y ? 0 : 1);
    }
}
