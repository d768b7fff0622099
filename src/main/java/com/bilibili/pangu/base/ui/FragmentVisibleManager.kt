package com.bilibili.pangu.base.ui

import android.os.Bundle
import androidx.fragment.app.Fragment

const val KEY_VISIBLE_FLAG = "key_visible_flags"

/**
 * One bit per Flag by ordinal. For example, ordinal 2 gives 0x04, and every flag's bit is set
 * here.
 */
private val FULL_FLAG by lazy { Flag.values().fold(0) { acc, flag -> acc or bit(flag) } }

/**
 * Reordering Flag moves the bits, so saved flags would map onto other flags.
 */
private fun bit(flag: Flag) = 0x01 shl flag.ordinal

/**
 * Shows or hides [fragment] (an [IFragmentVisible]) when all of its flags become set, or one of
 * them is cleared. [initFlags] are set from the start. Child fragments follow it as observers.
 */
class FragmentVisibleManager(private val fragment: Fragment, vararg initFlags: Flag) {

    interface IFragmentVisible {
        fun getVisibleManager(): FragmentVisibleManager?
        fun callFragmentShow(flag: Flag)
        fun callFragmentHide(flag: Flag)
    }

    /** Told the current visibility when added, then every change. */
    interface ParentVisibleStickyObserver {
        fun onParentVisibleChange(visible: Boolean)
    }

    private val savedFlags = initFlags.fold(0) { acc, flag -> acc or bit(flag) }
    private var flags = savedFlags
    private val observers = mutableListOf<ParentVisibleStickyObserver>()

    fun isVisible() = flags == FULL_FLAG

    fun setFlag(set: Boolean, flag: Flag) {
        val wasVisible = isVisible()
        flags = if (set) flags or bit(flag) else flags and bit(flag).inv()
        val visible = isVisible()
        if (visible == wasVisible) return
        (fragment as? IFragmentVisible)?.let { if (visible) it.callFragmentShow(flag) else it.callFragmentHide(flag) }
        observers.toList().forEach { it.onParentVisibleChange(visible) }
    }

    fun addObserver(observer: ParentVisibleStickyObserver) {
        if (observer in observers) return
        observers.add(observer)
        observer.onParentVisibleChange(isVisible())
    }

    fun deleteObserver(observer: ParentVisibleStickyObserver) {
        observers.remove(observer)
    }

    fun onSaveState(outState: Bundle) {
        outState.putInt(KEY_VISIBLE_FLAG, flags)
    }

    /** Restores the flags given at construction; the others follow the lifecycle and the parent. */
    fun onRestoreState(savedState: Bundle?) {
        if (savedState == null || !savedState.containsKey(KEY_VISIBLE_FLAG)) return
        val saved = savedState.getInt(KEY_VISIBLE_FLAG)
        Flag.values().filter { savedFlags and bit(it) != 0 }.forEach { setFlag(saved and bit(it) != 0, it) }
    }
}
