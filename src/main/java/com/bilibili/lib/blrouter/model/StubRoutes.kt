/*
 * Gson model for one named stub route: several RouteBean entries, an ordinal read into oridinal,
 * and attributes.
 */
package com.bilibili.lib.blrouter.model

import com.google.gson.annotations.SerializedName

data class StubRoutes(
        @SerializedName("routeName") val routeName: String,
        @SerializedName("routes") val routes: Array<RouteBean>,
        @SerializedName("ordinal") val oridinal: Int,
        @SerializedName("attributes") val attributes: List<AttributeBean>
)
