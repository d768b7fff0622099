/*
 * Decodes the list of AddressItem records under the addresses key. Each record describes one entry
 * by address, name, logo, a numeric platform, an empty-address tip and two link strings. The outer
 * list starts as Kotlin's immutable empty list, but every string in AddressItem starts null.
 * Callers of the item getters must handle null, even though the wrapper list is non-null unless a
 * setter stores null.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import kotlin.collections.CollectionsKt;

@Keep
public final class UserAddresses {

    /**
     * Immutable until replaced through the setter, so calling add on the default list throws
     * UnsupportedOperationException.
     */
    @JSONField(name = "addresses")
    private List<AddressItem> addresses = CollectionsKt.emptyList();

    public final List<AddressItem> getAddresses() {
        return this.addresses;
    }

    public final void setAddresses(List<AddressItem> addresses) {
        this.addresses = addresses;
    }

    /**
     * None of these fields has a default, so each of the six strings is null when its key is
     * missing, and platform reads 0.
     */
    @Keep
    public static final class AddressItem {

        @JSONField(name = "address")
        private String address;

        @JSONField(name = "asset_report_url")
        private String assetReportUrl;

        /**
         * Sits beside address, but the class never chooses between the two. Deciding what to show
         * when address is null or empty is left to the caller.
         */
        @JSONField(name = "empty_address_tip")
        private String emptyAddressTip;

        @JSONField(name = "upc_explorer_link")
        private String upcExplorerLink;

        @JSONField(name = "logo")
        private String logo;

        @JSONField(name = "name")
        private String name;

        /**
         * A long with no named values here, so 0 shows only that the key was absent or carried
         * zero.
         */
        @JSONField(name = "platform")
        private long platform;

        public final String getAddress() {
            return this.address;
        }

        public final String getAssetReportUrl() {
            return this.assetReportUrl;
        }

        public final String getEmptyAddressTip() {
            return this.emptyAddressTip;
        }

        public final String getLogo() {
            return this.logo;
        }

        public final String getName() {
            return this.name;
        }

        public final long getPlatform() {
            return this.platform;
        }

        public final String getUpcExplorerLink() {
            return this.upcExplorerLink;
        }

        public final void setAddress(String address) {
            this.address = address;
        }

        public final void setAssetReportUrl(String assetReportUrl) {
            this.assetReportUrl = assetReportUrl;
        }

        public final void setEmptyAddressTip(String emptyAddressTip) {
            this.emptyAddressTip = emptyAddressTip;
        }

        public final void setLogo(String logo) {
            this.logo = logo;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setPlatform(long platform) {
            this.platform = platform;
        }

        public final void setUpcExplorerLink(String upcExplorerLink) {
            this.upcExplorerLink = upcExplorerLink;
        }
    }
}
