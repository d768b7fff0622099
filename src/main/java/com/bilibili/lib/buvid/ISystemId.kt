package com.bilibili.lib.buvid

/**
 * 一般手机都会存在系统层面的某些特定 Id，这些 Id 能就作为 buvid，也能根据它们通过某些算法得到 buvid
 *
 * 实现可以使用构造函数的方式将参数传递进去
 */
interface ISystemId {
    /**
     * 该系统参数名，例如 drmId，用于上报
     */
    val name: String

    /**
     * 作为 buvid 时的前缀，不可重复，作为一个条件，只要是可用的 buvid，就一定是以这个前缀开头的
     */
    val prefix: String

    /**
     * 获得该系统参数的值，若存在错误则返回空串
     */
    fun content(): String
}
