/*
 * A base fragment that turns separate visibility signals into flags on a FragmentVisibleManager:
 * hidden state, the pager's user-visible hint, start and stop, and the parent fragment's
 * visibility. The manager calls callFragmentShow when all flags become set and callFragmentHide
 * when one is cleared. Both are forwarded to onFragmentShow and onFragmentHide for subclasses. A
 * child observes its parent's manager, so hiding the parent also hides the child. A parent
 * fragment must implement IFragmentVisible, or onAttach throws.
 */
package com.bilibili.pangu.base.ui

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS
import androidx.fragment.app.Fragment
import com.bilibili.droid.InputMethodManagerHelper
import com.bilibili.pangu.base.ui.FragmentVisibleManager.IFragmentVisible
import com.bilibili.pangu.base.ui.FragmentVisibleManager.ParentVisibleStickyObserver
import tv.danmaku.android.log.BLog

abstract class BaseFragment : Fragment(), IFragmentShowHide, IFragmentVisible {

    /**
     * HIDDEN and PAGER start set, and they are the only flags saved and restored. PARENT and
     * LIFECYCLE must come from onAttach and onStart before the fragment counts as shown.
     */
    private val visibleManager = FragmentVisibleManager(
        this,
        Flag.FLAG_HIDDEN,
        Flag.FLAG_PAGER
    )

    override final fun getVisibleManager(): FragmentVisibleManager {
        return visibleManager
    }

    final override fun callFragmentHide(flag: Flag) {
        BLog.v(TAG, "onFragmentHide: $this")
        onFragmentHide(flag)
    }

    final override fun callFragmentShow(flag: Flag) {
        BLog.v(TAG, "onFragmentShow: $this")
        onFragmentShow(flag)
    }

    override fun onFragmentHide(flag: Flag) {
    }

    override fun onFragmentShow(flag: Flag) {
    }

    open fun hideSoftInput(){
        activity?.window?.let {window->
            InputMethodManagerHelper.hideSoftInput(requireActivity(),window.decorView,HIDE_NOT_ALWAYS)
        }
    }

    /**
     * A single lazily built instance means onDetach removes the same object that onAttach added.
     */
    private val parentVisibleObserver by lazy(LazyThreadSafetyMode.NONE) {
        object : ParentVisibleStickyObserver {
            override fun onParentVisibleChange(visible: Boolean) {
                // This mirrors the parent's visibility into FLAG_PARENT, so the child shows only
                // while the parent is shown.
                visibleManager.setFlag(visible, Flag.FLAG_PARENT)
            }
        }
    }

    override fun onAttach(context: Context) {
        // A fragment with no parent has nothing to observe, so its parent flag is set once and
        // stays set.
        if (parentFragment == null) {
            visibleManager.setFlag(true, Flag.FLAG_PARENT)
        } else {
            if (parentFragment !is IFragmentVisible) {
                throw IllegalArgumentException("parent has no FragmentVisibleManager")
            }
            (parentFragment as? IFragmentVisible)?.let { fv ->
                fv.getVisibleManager()?.let {
                    // addObserver reports the parent's current visibility straight away, so
                    // FLAG_PARENT is correct before any later change.
                    it.addObserver(parentVisibleObserver)
                }
            }
        }
        super.onAttach(context)
    }

    override fun onDetach() {
        (parentFragment as? IFragmentVisible)?.let { fv ->
            fv.getVisibleManager()?.let {
                it.deleteObserver(parentVisibleObserver)
            }
        }
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Hidden is inverted because a set flag means visible.
        visibleManager.setFlag(!hidden, Flag.FLAG_HIDDEN)
        super.onHiddenChanged(hidden)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The whole flag mask is saved. onRestoreState applies back only HIDDEN and PAGER.
        visibleManager.onSaveState(outState)
    }

    override fun onStart() {
        // The flag changes before super.onStart, so onFragmentShow can run before the base
        // onStart.
        visibleManager.setFlag(true, Flag.FLAG_LIFECYCLE)
        super.onStart()
    }

    override fun onStop() {
        visibleManager.setFlag(false, Flag.FLAG_LIFECYCLE)
        super.onStop()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The hidden and pager state is restored from the saved mask. LIFECYCLE and PARENT keep
        // following onStart and onStop and the parent observer.
        visibleManager.onRestoreState(savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        visibleManager.setFlag(isVisibleToUser, Flag.FLAG_PAGER)
        super.setUserVisibleHint(isVisibleToUser)
    }

    companion object {
        private const val TAG = "BaseFragment"

    }
}
