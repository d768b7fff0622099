/*
 * Gson model for a module's metadata: its entrance class, its attributes, and an optional list of
 * stub routes that may be null.
 */
package com.bilibili.lib.blrouter.model

import com.google.gson.annotations.SerializedName

data class StubModuleMeta(@SerializedName("name") val name: String,
                          @SerializedName("entranceClass") val entranceClass: String,
                          @SerializedName("stubRoutes") val routes: List<StubRoutes>?,
                          @SerializedName("attributes") val attributes: List<AttributeBean>)
