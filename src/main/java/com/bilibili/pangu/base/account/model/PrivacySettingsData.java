/*
 * Wraps the "settings" JSON array as a list of items, each pairing a privacy_id string with a
 * boolean status.
 */
package com.bilibili.pangu.base.account.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public final class PrivacySettingsData {
    /**
     * Starts as null until bound or set, so callers must check it before iterating.
     */
    @JSONField(name = "settings")
    private List<PrivacySettingItem> settings;

    public final List<PrivacySettingItem> getSettings() {
        return settings;
    }

    public final void setSettings(List<PrivacySettingItem> settingItems) {
        this.settings = settingItems;
    }

    @Keep
    public static final class PrivacySettingItem {
        /**
         * Defaults to an empty string rather than null, so an item whose JSON omits privacy_id
         * still returns a non-null id unless setPrivacyId is passed null.
         */
        @JSONField(name = "privacy_id")
        private String privacyId = "";

        @JSONField(name = "status")
        private boolean status;

        public final String getPrivacyId() {
            return this.privacyId;
        }

        public final boolean getStatus() {
            return this.status;
        }

        public final void setPrivacyId(String privacyId) {
            this.privacyId = privacyId;
        }

        public final void setStatus(boolean status) {
            this.status = status;
        }
    }
}
