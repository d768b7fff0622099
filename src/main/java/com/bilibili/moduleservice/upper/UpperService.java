/*
 * Draft contract keyed by long ids: save from a Bundle, query as a string, delete, check whether
 * any draft exists, and clear all data for a Context.
 */
package com.bilibili.moduleservice.upper;

import android.content.Context;
import android.os.Bundle;

public interface UpperService {

    public static final class DefaultImpls {

        /**
         * Empty body, so an implementation relying on this default reports nothing when
         * reportUploadLocalData is called.
         */
        public static void reportUploadLocalData(UpperService upperService) {
        }
    }

    void clearUpper(Context context);

    void deleteDraft(Context context, long draftId);

    boolean hasDraft(Context context);

    String queryDraft(Context context, long draftId);

    void reportUploadLocalData();

    boolean saveDraft(Context context, Bundle bundle);
}
