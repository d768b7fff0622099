/*
 * Contract for live history that takes a Context and a Bundle; both are nullable, so
 * implementations must handle null.
 */
package com.bilibili.moduleservice.history;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

public interface HistoryService {
    /**
     * 保存历史记录
     */
    void saveLiveHistory(@Nullable Context context,@Nullable Bundle bundle);
}
