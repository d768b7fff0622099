/*
 * Process-wide singleton holding transfer records keyed by pid, in memory only.
 */
package com.bilibili.pangu.transfer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 记录历史的 transfer record，仅保存在内存中
 */
public final class TransferRecorder {

    public static final TransferRecorder INSTANCE = new TransferRecorder();

    /**
     * pid -> TransferRecord
     */
    private static final Map<String, TransferRecord> records = new LinkedHashMap<>();

    private TransferRecorder() {
    }

    public void addRecord(final String pid, final TransferRecord record) {
        records.put(pid, record);
    }

    public TransferRecord getRecord(final String pid) {
        return records.get(pid);
    }

}
