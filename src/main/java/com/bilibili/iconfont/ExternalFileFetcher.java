/*
 * Contract that supplies three files: an info file, a metadata file and a typeface file.
 */
package com.bilibili.iconfont;

import java.io.File;

public interface ExternalFileFetcher {
    File info();
    File meteData();
    File typeface();
}
