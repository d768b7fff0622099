/*
 * Receives a fastjson JSONObject result from a general render service call.
 */
package com.bilibili.moduleservice.annual;

import com.alibaba.fastjson.JSONObject;

public interface GRJSONObjectCallback {
    void callback(JSONObject jsonObject);
}
