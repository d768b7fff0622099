/*
 * Global facade that hands bundle checks, install requests, callback removal, the debug flag and
 * logging to whatever TribeFawkes is assigned to tribeFawkes.
 */
package com.bilibili.tribe.extra

object TribeHelper {
    /**
     * Starts as a StubTribeFawkes; assigning another redirects all later calls, since each method
     * reads this property when called.
     */
    var tribeFawkes: TribeFawkes = StubTribeFawkes()

    fun checkBundles() {
        tribeFawkes.checkBundles()
    }

    fun getAndInstall(name: String, callback: BundleCallback) {
        tribeFawkes.getAndInstall(name, callback)
    }

    fun removeBundleCallback(name: String, callback: BundleCallback): BundleCallback? {
        return tribeFawkes.removeBundleCallback(name, callback)
    }

    var isDebug: Boolean
        get() = tribeFawkes.isDebug
        set(value) {
            tribeFawkes.isDebug = value
        }

    fun log(tag: String, text: String, exception: Throwable? = null) {
        tribeFawkes.log(tag, text, exception)
    }
}
