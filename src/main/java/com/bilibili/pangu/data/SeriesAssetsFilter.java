/*
 * Pairs a filter key with its list of string values, read by fastjson from the JSON keys key and
 * values. key starts empty, while values stays null until decoded or set.
 */
package com.bilibili.pangu.data;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public final class SeriesAssetsFilter {

    @JSONField(name = "key")
    private String key = "";

    @JSONField(name = "values")
    private List<String> values;

    public final String getKey() {
        return this.key;
    }

    public final List<String> getValues() {
        return this.values;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setValues(List<String> values) {
        this.values = values;
    }
}
