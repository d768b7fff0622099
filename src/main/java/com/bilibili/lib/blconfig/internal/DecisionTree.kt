/*
 * Turns a Gson-deserialized rule node into a predicate: each node tests one property (channel,
 * network, app version, SDK level, brand or a uid/device bucket) and on a match hands off to its
 * child, so a chain of nodes acts as an AND. Most tests run once while building and yield a
 * constant function; only the network test is deferred and rereads the network on every call. Any
 * malformed node or failed parse is logged and becomes ALWAYS_FALSE.
 */
package com.bilibili.lib.blconfig.internal

import android.os.Build

import com.google.gson.annotations.SerializedName

import okio.ByteString.Companion.encodeUtf8

data class DecisionTree(
        @SerializedName("prop") val prop: String,
        @SerializedName("op") val op: String?,
        @SerializedName("val") val value: String?,
        @SerializedName("son") val child: DecisionTree?,
        @SerializedName("s") val salt: String?,
        @SerializedName("l") val logic: String?,
        @SerializedName("b") val bucket: String?,
        @SerializedName("bc") val bucketMode: Int = 0
) {

    private fun childFunc(): () -> Boolean {
        return child?.getAsFunc() ?: ALWAYS_TRUE
    }

    fun getAsFunc(): () -> Boolean {
        return try {
            when (prop) {
                "ch" -> {
                    if (opString(CommonContext.channel, requireNotNull(value), requireNotNull(op))) childFunc() else ALWAYS_FALSE
                }
                "nt" -> {
                    // The child is built once, outside the lambda, so the subtree is not re-walked
                    // on each evaluation.
                    val childFunc = childFunc()
                    val func: () -> Boolean = {
                        opString(CommonContext.networkStringProvider(), requireNotNull(value), requireNotNull(op)) && childFunc()
                    }
                    func
                }
                "av" -> {
                    if (opInt(CommonContext.versionCode, requireNotNull(value), requireNotNull(op))) childFunc() else ALWAYS_FALSE
                }
                "sv" -> {
                    if (opInt(Build.VERSION.SDK_INT, requireNotNull(value), requireNotNull(op))) childFunc() else ALWAYS_FALSE
                }
                "brand" -> {
                    val brand = Build.BRAND
                    if (opString(brand, requireNotNull(value), requireNotNull(op))) childFunc() else ALWAYS_FALSE
                }
                "bucket" -> {
                    // A bucket node needs salt, logic, bucket and a positive bucketMode; otherwise
                    // require throws and the catch makes the node false.
                    require(salt != null && bucketMode > 0 && bucket != null && logic != null)
                    // "u" takes uid modulo bucketMode; "dm" and "um" take String.hashCode of the
                    // uppercase MD5 hex of device id or uid plus salt, which can be negative; a
                    // null uid leaves null and the node false.
                    val bucketValue = when (logic) {
                        "u" -> CommonContext.uid?.let { (it % bucketMode).toInt() }
                        "dm" -> (CommonContext.deviceId + salt)
                                .encodeUtf8().md5().hex().uppercase().hashCode() % bucketMode
                        "um" -> CommonContext.uid?.let {
                            "$it$salt".encodeUtf8().md5().hex().uppercase().hashCode() % bucketMode
                        }
                        else -> throw IllegalStateException("Illegal logic: $logic")
                    }
                    // Adding bucketMode before the second modulo moves a negative remainder into
                    // range, e.g. -3 with bucketMode 10 becomes 7; bucket is then matched as an
                    // "in" list.
                    if (bucketValue != null && opInt((bucketValue + bucketMode) % bucketMode,
                                    bucket, "in")) {
                        childFunc()
                    } else {
                        ALWAYS_FALSE
                    }
                }
                else -> childFunc()
            }
        } catch (e: RuntimeException) {
            CommonContext.logger.w("Illegal", e)
            ALWAYS_FALSE
        }
    }

    companion object {

        val ALWAYS_FALSE: () -> Boolean = {
            false
        }

        val ALWAYS_NULL = {
            null
        }

        val ALWAYS_TRUE: () -> Boolean = {
            true
        }

        /**
         * Case-insensitive membership, so "WiFi" matches "wifi,4g"; any other op throws.
         */
        val opString: (String, String, String) -> Boolean = { data, valString, op ->
            when (op) {
                "in" -> valString.lowercase().split(',').contains(data.lowercase())
                else -> throw IllegalArgumentException("Illegal op: $op")
            }
        }

        val opInt: (Int, String, String) -> Boolean = { data, valString, op ->
            when (op) {
                "eq" -> data == valString.toInt()
                "ex" -> data != valString.toInt()
                "lt" -> data < valString.toInt()
                "gt" -> data > valString.toInt()
                "in" -> valString.split(',').any {
                    // Each comma item is one value or an inclusive low~high range, so "1~3,7"
                    // matches 2 and 7 but not 5.
                    val vs = it.split('~')
                    when (vs.size) {
                        1 -> data == vs[0].toInt()
                        2 -> data >= vs[0].toInt() && data <= vs[1].toInt()
                        else -> throw IllegalStateException("Illegal range: $valString")
                    }
                }
                else -> throw IllegalStateException("Illegal op: $op")
            }
        }
    }
}
