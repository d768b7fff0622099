/*
 * Suspending API to buy VIP and to query privilege info, with each outcome wrapped in a Result.
 */
package com.bilibili.vip

import androidx.fragment.app.FragmentManager

interface IBiliVipPaymentCombineService {
    /**
     * A call without cb resolves to the four-argument overload, because Kotlin prefers the
     * candidate without defaults. The default is therefore reached only when cb is named.
     */
    suspend fun buyVip(
        fragmentManager: FragmentManager,
        vipPrivilege: VipPrivilegeType,
        productId: String,
        mReqParamsJson: String,
        cb: () -> Unit = { }
    ): Result<Unit>

    suspend fun buyVip(
        fragmentManager: FragmentManager,
        vipPrivilege: VipPrivilegeType,
        productId: String,
        mReqParamsJson: String
    ): Result<Unit>

    suspend fun queryVipPrivilegeInfo(
        queryParam: VipPrivilegeQueryParam
    ): Result<Boolean>

}
