/*
 * Gson model pairing a serialized attribute name with its string value.
 */
package com.bilibili.lib.blrouter.model

import com.google.gson.annotations.SerializedName

data class AttributeBean(@SerializedName("name") val name: String,
                         @SerializedName("value") val value: String)
