/*
 * Classifies a type string, builds a Bundle, and reports a return click tagged with its source.
 */
package com.bilibili.moduleservice.ugc;

import android.os.Bundle;

public interface IRankService {
    Bundle genBundle();

    boolean isRankType(String type);

    void reportRankReturnClick(String from);
}
