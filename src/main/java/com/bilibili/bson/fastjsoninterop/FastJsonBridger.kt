/*
 * Routes fastjson's global parser and serializer configs through one `GsonParser` built from the
 * given `Gson`.
 */
package com.bilibili.bson.fastjsoninterop

import com.alibaba.fastjson.parser.ParserConfig
import com.alibaba.fastjson.serializer.SerializeConfig
import com.google.gson.Gson
import java.lang.reflect.Field
import java.lang.reflect.Modifier

object FastJsonBridger {
    fun bridge(gson: Gson) {
        val parser = GsonParser(gson)
        // The current global config becomes the delegate, so calling `bridge` again wraps the
        // previous bridge.
        ParserConfig.global = BridgeParserConfig(parser, ParserConfig.global)
        try {
            val field: Field = SerializeConfig::class.java.getDeclaredField("globalInstance")
            field.isAccessible = true
            try {
                // Clears the `FINAL` bit so the static field can be reassigned. A failure here is
                // ignored, and the resulting error from `set` is caught below.
                Field::class.java.getDeclaredField("modifiers").apply { isAccessible = true }
                    .setInt(field, field.modifiers and Modifier.FINAL.inv())
            } catch (ignored: Exception) {
            }
            field.set(null, BridgeSerializeConfig(parser, SerializeConfig.globalInstance))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
