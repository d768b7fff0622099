/*
 * Backend that TribeHelper hands bundle fetching, installing, checks, logging and progress
 * reporting to; removeBundleCallback returns a BundleCallback or null.
 */
package com.bilibili.tribe.extra

interface TribeFawkes {
    var isDebug: Boolean
    fun log(tag: String, text: String, exception: Throwable? = null)
    fun getAndInstall(name: String, callback: BundleCallback)
    fun checkBundles()
    fun ab(key: String, default: Boolean): Boolean
    fun removeBundleCallback(name: String, callback: BundleCallback): BundleCallback?
    fun notifyProgress(name: String, current: Long, total: Long, max: Int, min: Long)
}
