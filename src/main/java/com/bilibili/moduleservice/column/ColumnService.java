/*
 * Preload hook for columns that takes either one id or a list of ids.
 */
package com.bilibili.moduleservice.column;

import android.content.Context;

import java.util.ArrayList;

public interface ColumnService {

    void preloadColumn(Context context, String id);

    void preloadColumn(Context context, ArrayList<String> idList);

}
