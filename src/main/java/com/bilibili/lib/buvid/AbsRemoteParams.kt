/*
 * Default RemoteParams answers for buvids and device ids: the buvids come from BuvidHelper's local
 * and remote getters, and each device id comes from a fresh ISystemId instance built without a
 * logger, so every call queries its source again. Subclasses supply the remaining members.
 */
package com.bilibili.lib.buvid

import com.bilibili.lib.buvid.ids.AndroidId
import com.bilibili.lib.buvid.ids.DrmId
import com.bilibili.lib.buvid.ids.ImeiId
import com.bilibili.lib.buvid.ids.MacId
import com.bilibili.lib.buvid.ids.Oaid

abstract class AbsRemoteParams : RemoteParams {
    override fun localBuvid(): String {
        return BuvidHelper.getLocalBuvid()
    }

    override fun savedRemoteBuvid(): String {
        return BuvidHelper.getRemoteBuvid()
    }

    override fun androidId(): String {
        return AndroidId().content()
    }

    override fun imei(): String {
        return ImeiId().content()
    }

    override fun mac(): String {
        return MacId().content()
    }

    override fun drmId(): String {
        return DrmId().content()
    }

    override fun oaid(): String {
        return Oaid().content()
    }
}
