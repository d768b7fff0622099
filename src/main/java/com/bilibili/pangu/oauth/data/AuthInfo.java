/*
 * Data holder filled through fastjson field mapping from the auth info response: the requesting
 * client's name and icon, the list of scopes it asks for, and an agreement block. Each JSONField
 * name ties a JSON key to a field, and Keep stops code shrinking from renaming or removing these
 * classes so that reflective mapping still finds them. String fields start as empty strings, so a
 * key missing from the JSON leaves "" rather than null. The list and object fields have no default
 * and stay null when absent.
 */
package com.bilibili.pangu.oauth.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@androidx.annotation.Keep
public final class AuthInfo {
    @JSONField(name = "agreement")
    private Agreement agreement;

    @JSONField(name = "app")
    private App app;

    /**
     * Null, not an empty list, when the key is missing, so anyone iterating getScopes must check
     * for null first.
     */
    @JSONField(name = "scopes")
    private List<Scope> scopes;

    public final Agreement getAgreement() {
        return this.agreement;
    }

    public final App getApp() {
        return this.app;
    }

    public final List<Scope> getScopes() {
        return this.scopes;
    }

    public final void setAgreement(Agreement agreement) {
        this.agreement = agreement;
    }

    public final void setApp(App app) {
        this.app = app;
    }

    public final void setScopes(List<Scope> scopes) {
        this.scopes = scopes;
    }

    /**
     * Identity of the client named by client_id in the request; both name and icon default to "".
     */
    @androidx.annotation.Keep
    public static final class App {
        @JSONField(name = "icon")
        private String icon = "";

        @JSONField(name = "name")
        private String name = "";

        public final String getIcon() {
            return this.icon;
        }

        public final String getName() {
            return this.name;
        }

        public final void setIcon(String icon) {
            this.icon = icon;
        }

        public final void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One requested permission: scope holds its identifier, title and desc its text, and two
     * server-given flags mark whether it starts selected and whether it may be unselected.
     */
    @androidx.annotation.Keep
    public static final class Scope {
        @JSONField(name = "can_unselect")
        private boolean canUnselect;

        @JSONField(name = "desc")
        private String desc = "";

        /**
         * The accessors are isSelect() and setSelect(), not getIsSelect(); the JSON key is_select
         * comes only from this annotation.
         */
        @JSONField(name = "is_select")
        private boolean isSelect;

        @JSONField(name = "scope")
        private String scope = "";

        @JSONField(name = "title")
        private String title = "";

        public final boolean getCanUnselect() {
            return this.canUnselect;
        }

        public final String getDesc() {
            return this.desc;
        }

        public final String getScope() {
            return this.scope;
        }

        public final String getTitle() {
            return this.title;
        }

        public final boolean isSelect() {
            return this.isSelect;
        }

        public final void setCanUnselect(boolean canUnselect) {
            this.canUnselect = canUnselect;
        }

        public final void setDesc(String desc) {
            this.desc = desc;
        }

        public final void setScope(String scope) {
            this.scope = scope;
        }

        public final void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public final void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Agreement block with its text in str, a list of name and url pairs in match, an is_select
     * flag and a check_notify string; match stays null when its key is absent.
     */
    @androidx.annotation.Keep
    public static final class Agreement {
        @JSONField(name = "check_notify")
        private String checkNotify = "";

        @JSONField(name = "is_select")
        private boolean isSelect;

        @JSONField(name = "match")
        private List<Match> match;

        @JSONField(name = "str")
        private String str = "";

        public final String getCheckNotify() {
            return this.checkNotify;
        }

        public final List<Match> getMatch() {
            return this.match;
        }

        public final String getStr() {
            return this.str;
        }

        public final boolean isSelect() {
            return this.isSelect;
        }

        public final void setCheckNotify(String checkNotify) {
            this.checkNotify = checkNotify;
        }

        public final void setMatch(List<Match> match) {
            this.match = match;
        }

        public final void setSelect(boolean isSelect) {
            this.isSelect = isSelect;
        }

        public final void setStr(String str) {
            this.str = str;
        }

        /**
         * One name and url pair inside the agreement text; both default to "".
         */
        @androidx.annotation.Keep
        public static final class Match {
            @JSONField(name = "name")
            private String name = "";

            @JSONField(name = "url")
            private String url = "";

            public final String getName() {
                return this.name;
            }

            public final String getUrl() {
                return this.url;
            }

            public final void setName(String name) {
                this.name = name;
            }

            public final void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
