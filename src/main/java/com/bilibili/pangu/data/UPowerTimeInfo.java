/*
 * Holds three values decoded from JSON: a has_passport flag and two long totals, one for badges
 * and one for tickets. All three start at false or 0, so a missing key cannot be told apart from a
 * real false or zero.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public final class UPowerTimeInfo {

    @JSONField(name = "has_passport")
    private boolean hasPassport;

    /**
     * Uses the same key name as the total in MedalGroupList, but this class decodes and stores it
     * on its own.
     */
    @JSONField(name = "total_badge_count")
    private long totalBadgeCount;

    @JSONField(name = "total_ticket_count")
    private long totalTicketCount;

    public final boolean getHasPassport() {
        return this.hasPassport;
    }

    public final long getTotalBadgeCount() {
        return this.totalBadgeCount;
    }

    public final long getTotalTicketCount() {
        return this.totalTicketCount;
    }

    public final void setHasPassport(boolean hasPassport) {
        this.hasPassport = hasPassport;
    }

    public final void setTotalBadgeCount(long totalBadgeCount) {
        this.totalBadgeCount = totalBadgeCount;
    }

    public final void setTotalTicketCount(long totalTicketCount) {
        this.totalTicketCount = totalTicketCount;
    }
}
