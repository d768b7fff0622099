/*
 * System id source reported as "oaid", with its own buvid prefix.
 */
package com.bilibili.lib.buvid.ids

import com.bilibili.lib.buvid.ISystemId

class Oaid : ISystemId {
    override val name: String = "oaid"
    override val prefix: String = "XV"

    override fun content(): String {
        return ""
    }
}
