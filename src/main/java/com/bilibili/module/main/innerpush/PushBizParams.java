/*
 * Mutable pair of a push type string and a string-to-string resource map, both replaceable through
 * setters.
 */
package com.bilibili.module.main.innerpush;

import java.util.Map;

public final class PushBizParams {

    private String type;

    private Map<String,String> resource;

    public PushBizParams(String type, Map<String, String> resource) {
        this.type = type;
        // Stores the given map reference without copying it, so later edits by the caller show up
        // here.
        this.resource = resource;
    }
    public final Map<String,String> getResource() {
        return this.resource;
    }
    public final String getType() {
        return this.type;
    }
    public final void setResource(Map<String,String> map) {
        this.resource = map;
    }
    public final void setType(String str) {
        this.type = str;
    }
}
