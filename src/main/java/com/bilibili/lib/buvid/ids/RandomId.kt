/*
 * Gives a new UUID string on each call, in the standard 36-character hyphenated form.
 */
package com.bilibili.lib.buvid.ids

import com.bilibili.lib.buvid.ISystemId
import java.util.UUID

/**
 * The last resort: a random UUID, new on every call, so a buvid made from it must be stored.
 */
class RandomId : ISystemId {
    override val name: String = "random"
    override val prefix: String = "XW"

    override fun content(): String = UUID.randomUUID().toString()
}
