/*
 * Decodes the list of recommendation entries under rec_list. Each entry has a text, an icon, a
 * target URL string and an optional ActivityPage. fastjson maps every field through its @JSONField
 * name, and @Keep preserves those names when the app is shrunk.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public final class SearchRecommendData {

    /**
     * Null when rec_list is absent, because there is no empty-list default.
     */
    @JSONField(name = "rec_list")
    private List<SearchRecommendItem> recList;

    public final List<SearchRecommendItem> getRecList() {
        return this.recList;
    }

    public final void setRecList(List<SearchRecommendItem> recList) {
        this.recList = recList;
    }

    @Keep
    public static final class SearchRecommendItem {

        /**
         * The only field of SearchRecommendItem without a default, so it is null unless the
         * response carries act_page. The three strings below start empty.
         */
        @JSONField(name = "act_page")
        private ActivityPage actPage;

        @JSONField(name = "icon")
        private String icon = "";

        @JSONField(name = "to_url")
        private String toUrl = "";

        @JSONField(name = "txt")
        private String txt = "";

        public final ActivityPage getActPage() {
            return this.actPage;
        }

        public final String getIcon() {
            return this.icon;
        }

        public final String getToUrl() {
            return this.toUrl;
        }

        public final String getTxt() {
            return this.txt;
        }

        public final void setActPage(ActivityPage activityPage) {
            this.actPage = activityPage;
        }

        public final void setIcon(String icon) {
            this.icon = icon;
        }

        public final void setToUrl(String toUrl) {
            this.toUrl = toUrl;
        }

        public final void setTxt(String txt) {
            this.txt = txt;
        }
    }
}
