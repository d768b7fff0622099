/*
 * Recovers structured details from a connection failure by walking an IOException's cause chain to
 * a Chromium network exception and matching its message against a fixed pattern.
 */
@file:JvmName("RemoteBuvidKt")

package com.bilibili.lib.buvid.internal

import java.io.IOException
import java.util.regex.Pattern

/**
 * Captures the name after "net::", the ErrorCode digits and a negative InternalErrorCode; a
 * non-negative internal code does not match.
 */
private val pattern: Pattern = Pattern.compile("Exception in CronetUrlRequest: net::(\\D+), ErrorCode=(\\d+), InternalErrorCode=(-\\d+)")

internal fun parseConnError(ioe: IOException): ConnInfo?  {
    // Starts at the cause, so ioe itself is never checked, and compares class names so Cronet need
    // not be on the classpath.
    var throwable: Throwable? = ioe.cause
    while (throwable != null) {
        if (throwable.javaClass.name == "org.chromium.net.impl.NetworkExceptionImpl") {
            return parseMsg(throwable.message)
        }
        throwable = throwable.cause
    }
    return null
}

private fun parseMsg(msg: String?): ConnInfo?  {
    msg ?: return null
    if (msg.isEmpty()) {
        return null
    }
    val matcher = pattern.matcher(msg)
    // find, not matches, so the text may sit anywhere within a longer message.
    return if (matcher.find()) {
        ConnInfo(
            matcher.group(1),
            matcher.group(2),
            matcher.group(3)
        )
    } else {
        null
    }
}
