package com.bilibili.lib.buvid

/**
 * 利用已有的 Id 通过一系列算法得到 buvid
 */
interface Arithmetic {
    /**
     * 计算 buvid
     */
    fun calculate(id: ISystemId): String
}
