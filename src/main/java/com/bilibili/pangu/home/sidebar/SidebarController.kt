/*
 * Drives a slide-in sidebar. bind looks up the content layout, the sidebar container and the mask
 * in the activity, and attaches the sidebar fragment. It then moves the container one width left
 * once its width is known. show and dismiss animate a shared horizontal offset between 0 and the
 * container width, moving content and sidebar together while the mask alpha follows the offset.
 * Data calls are forwarded to the fragment and do nothing while it is null. bind must run before
 * show or dismiss, because the animators read lateinit views.
 */
package com.bilibili.pangu.home.sidebar

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bilibili.pangu.R
import com.bilibili.pangu.data.UserAddresses

class SidebarController : ISidebarController {

    private lateinit var layoutContent: View

    internal lateinit var sidebarContainer: View

    private lateinit var fragmentManager: FragmentManager

    private var sidebarFragment: SidebarFragment? = null

    internal lateinit var mask: View

    /**
     * Created lazily on first use, by which time bind has set the views its listeners touch.
     * dismiss runs it from the full width down to 0.
     */
    private val dismissAnimator by lazy {
        ValueAnimator().apply {
            //  设置动画持续时间
            this.duration = 400
            this.addUpdateListener { valueAnimator ->
                val x = valueAnimator.animatedValue as Float
                layoutContent.translationX = x
                sidebarContainer.translationX = x
                // The mask alpha is the offset divided by the width. For example, with a 600 px
                // container an offset of 300 gives an alpha of 0.5.
                mask.alpha = (x / sidebarContainer.width)
            }
            this.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Forced to 1 because a dismiss begins from a fully opened sidebar.
                    mask.alpha = 1f
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Setting x, not translationX, puts the container one width left of its
                    // parent's origin. This is the same spot bind gives it after first layout.
                    sidebarContainer.x = -sidebarContainer.width.toFloat()
                    mask.alpha = 0f
                    // Once the mask is gone it no longer receives the clicks that call dismiss
                    // while the sidebar is closed.
                    mask.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }


    private val showAnimator by lazy {
        ValueAnimator().apply {
            duration = 400
            addUpdateListener { valueAnimator ->
                val x = valueAnimator.animatedValue as Float
                layoutContent.translationX = x
                sidebarContainer.translationX = x
                mask.alpha = (x / sidebarContainer.width)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    mask.alpha = 0f
                    // The mask is made visible at alpha 0 and fades in with the offset. From then
                    // on, tapping it dismisses the sidebar.
                    mask.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    mask.alpha = 1f
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    /**
     * Reuses the fragment under SidebarFragment.TAG or adds a new one to sidebar_container. It
     * commits at once so that sidebarFragment is set before any forwarded call.
     */
    private fun ensureSidebarFragment() {
        val ft = fragmentManager.beginTransaction()
        ft.setCustomAnimations(0, 0, 0, 0)

        val fragment =
            (fragmentManager.findFragmentByTag(SidebarFragment.TAG)
                ?.apply { ft.show(this) }
                ?: SidebarFragment().apply {
                    ft.add(
                        R.id.sidebar_container,
                        this@apply,
                        SidebarFragment.TAG
                    )
                }
                    )
        ft.commitNowAllowingStateLoss()
        // The as? cast yields null if the tag holds another type. In that case every forwarding
        // method becomes a no-op.
        sidebarFragment = fragment as? SidebarFragment
    }

    /**
     * The fragment is read at call time, so a listener added before bind is silently dropped.
     */
    override fun addOnItemClickListener(listener: (Int) -> Unit) {
        sidebarFragment?.addOnItemClickListener(listener)
    }


    fun bind(activity: FragmentActivity) {
        fragmentManager = activity.supportFragmentManager
        layoutContent = activity.findViewById<View>(R.id.layout_content)
        sidebarContainer = activity.findViewById<View>(R.id.sidebar_container)
        mask = activity.findViewById(R.id.sidebar_mask)
        ensureSidebarFragment()
        mask.setOnClickListener {
            dismiss()
        }

        // The width is 0 before the first layout, so the off-screen placement waits for a layout
        // pass. The listener removes itself so that later layouts do not undo animated positions.
        sidebarContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener{
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                sidebarContainer.removeOnLayoutChangeListener(this)
                sidebarContainer.x = -sidebarContainer.width.toFloat()
            }
        })
    }

    override fun dismiss() {
        // Calls are ignored while either animator runs, so show and dismiss never overlap or
        // restart midway.
        if (!showAnimator.isRunning && !dismissAnimator.isRunning) {
            dismissAnimator.setFloatValues(
                sidebarContainer.width.toFloat(),
                0f
            )
            dismissAnimator.start()
        }
    }

    override fun reset() {
        sidebarFragment?.reset()

    }

    override fun selectAddress(index: Int) {
        sidebarFragment?.selectAddress(index)
    }

    override fun setData(addresses: UserAddresses) {
        sidebarFragment?.setData(addresses)
    }

    override fun show() {
        if (!showAnimator.isRunning && !dismissAnimator.isRunning) {
            // The width is read on every call, so a change in container size between openings is
            // picked up.
            showAnimator.setFloatValues(
                0f,
                sidebarContainer.width.toFloat()
            )
            showAnimator.start()
        }
    }


}
