/*
 * Sends each main Looper log line to every registered Printer.
 */
package com.bilibili.base.util

import android.os.Looper
import android.util.Printer
import java.util.HashSet

object MainLopperPrinters {

    fun addPrinter(delegate: Printer) {
        // The first add installs the single logging hook. Later adds only join the set, and
        // removing the last printer leaves the hook installed.
        if (printers == null) {
            printers = HashSet()
            Looper.getMainLooper().setMessageLogging { s: String ->
                printers?.forEach {
                    it.println(s)
                }
            }
        }
        printers!!.add(delegate)
    }

    fun removePrinter(delegate: Printer) {
        printers?.remove(delegate)
    }

    private var printers: HashSet<Printer>? = null
}
