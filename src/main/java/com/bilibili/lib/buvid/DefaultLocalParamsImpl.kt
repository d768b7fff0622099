/*
 * Default LocalParams: no arithmetic, a fixed ordered list of system id sources built without
 * loggers, and bad buvids read once when the instance is constructed.
 */
package com.bilibili.lib.buvid

import com.bilibili.lib.buvid.ids.AndroidId
import com.bilibili.lib.buvid.ids.DrmId
import com.bilibili.lib.buvid.ids.ImeiId
import com.bilibili.lib.buvid.ids.MacId
import com.bilibili.lib.buvid.ids.Oaid
import com.bilibili.lib.buvid.ids.RandomId
import com.bilibili.lib.buvid.internal.getBadBuvids

class DefaultLocalParamsImpl(
    override val logger: ((String) -> Unit)? = null
) : LocalParams {
    override val arithmetic: Arithmetic? = null
    /**
     * The order is DrmId, ImeiId, MacId, AndroidId, Oaid, RandomId.
     */
    override val systemIds: List<ISystemId> = listOf(
        DrmId(),
        ImeiId(),
        MacId(),
        AndroidId(),
        Oaid(),
        RandomId()
    )
    override val badBuvids: Set<String> = getBadBuvids()

}
