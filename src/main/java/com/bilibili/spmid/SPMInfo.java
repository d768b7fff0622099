/*
 * Collects SPMID pieces and extra parameters, then renders the pieces as a four-part dotted id,
 * which toString also returns. Parameters from append replace earlier values for the same key.
 * getSpmId reads whatever spms currently holds, including a list swapped in through setSpms.
 */
package com.bilibili.spmid;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;

@Keep
public final class SPMInfo {
    @NonNull
    private List<SPMID> spms = new ArrayList<>();
    @NonNull
    private HashMap<String, String> params = new HashMap<>();

    // the new spmid is inserted at the front of `spms`
    public final void append(@Nullable SPMID spmid, @Nullable HashMap<String, String> extraParams) {
        if (spmid != null) {
            spms.add(0, spmid);
        }
        if (extraParams != null) {
            Set<String> keys = extraParams.keySet();
            if (keys != null) {
                for (String key : keys) {
                    params.put(key, extraParams.get(key));
                }
            }
        }
    }

    public final HashMap<String, String> getParams() {
        return params;
    }

    public final String getSpmId() {
        String[] parts = new String[4];

        for (int i = 0; i < 4; i++) {
            parts[i] = "0";
        }

        // A later entry overwrites an earlier one for the same segment. Because append inserts at
        // the front, the SPMID appended first wins. Example: append(a, First) then append(b,
        // First) gives [b, a], so a's id is kept.
        for (SPMID spm : spms) {
            if (4 > spm.getSegment().ordinal()) {
                parts[spm.getSegment().ordinal()] = spm.getId();
            }
        }

        Character separator = '.';

        return ArraysKt.joinToString(parts, separator.toString(), "", "", -1, "...", null);
    }

    public final List<SPMID> getSpms() {
        return spms;
    }

    public final void setParams(@NonNull HashMap<String, String> hashMap) {
        params = hashMap;
    }

    public final void setSpms(@NonNull List<SPMID> list) {
        spms = list;
    }

    @Override
    public String toString() {
        return getSpmId();
    }
}
