/*
 * A looping banner that turns its own pages. setAdapter wraps the given adapter in
 * BannerPagerAdapter and starts at the middle block. A main-thread Handler advances one page per
 * message and queues the next message 3000 ms later. When scrolling goes idle, a page-change
 * listener jumps back to the same real page inside the middle block without animation.
 * isAutoPlaying is set on attach and cleared on detach. It decides whether idle, touch and
 * visibility events restart the timer, while hiding the view only cancels the pending message.
 */
package com.bilibili.pangu.base.ui.widget.viewpager.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class BannerViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var isAutoPlaying = false //是否正在自动播放
    private val autoScrollHandler: Handler =
        object : Handler((Looper.getMainLooper())) {
            override fun handleMessage(msg: Message) {
                // Each message advances and then queues the next, so rotation continues until the
                // pending messages are removed.
                scrollToNextPage()
                scheduleAutoScroll()
            }
        }

    init {
        //注册onPageChangeListener,用于处理循环滚动
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Without the looping wrapper there is no middle block to return to, so nothing is
                // done.
                val bannerPagerAdapter = adapter as? BannerPagerAdapter ?: run {
                    return
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Example with 3 items: idle at 1003 gives real 0 and fake 1000, so the pager
                    // jumps to 1000; at 999 it gives real 2 and jumps to 1002.
                    val realPosition = bannerPagerAdapter.getRealPosition(currentItem)
                    val fakePosition = bannerPagerAdapter.getFakePosition(realPosition)
                    if (currentItem != fakePosition) {
                        //无动画跳回中间区段的对应位置
                        setCurrentItem(fakePosition, false)
                    }
                    //重设自动播放
                    if (isAutoPlaying) {
                        scheduleAutoScroll()
                    }
                }
            }
        })
    }

    //滚动到下一页
    private fun scrollToNextPage() {
        var pagerAdapter = this.adapter
        // With 0 or 1 pages the adapter is dropped here, so there is nothing to rotate.
        pagerAdapter = if (pagerAdapter?.count ?: 0 > 1) pagerAdapter else null
        pagerAdapter?.let {
            if (currentItem + 1 < it.count) {
                setCurrentItem(currentItem + 1)
            } else {
                // At the last padded position the pager wraps to 0, and the idle check then moves
                // it back into the middle block.
                setCurrentItem(0)
            }
        }
    }

    //设置自动滚动定时器
    private fun scheduleAutoScroll() {
        // Pending messages are cleared first, so only one message is ever queued.
        autoScrollHandler.removeCallbacksAndMessages(null)
        autoScrollHandler.sendEmptyMessageDelayed(0, 3000)
    }

    //开始自动滚动
    private fun startAutoScroll() {
        isAutoPlaying = true
        resetAutoScrollTimer()
    }

    //重置自动滚动定时器
    private fun resetAutoScrollTimer() {
        autoScrollHandler.removeCallbacksAndMessages(null)
        autoScrollHandler.sendEmptyMessageDelayed(0, 3000)
    }

    //停止自动滚动
    private fun stopAutoScroll() {
        isAutoPlaying = false
        cancelAutoScroll()
    }

    //取消自动滚动
    private fun cancelAutoScroll() {
        autoScrollHandler.removeCallbacksAndMessages(null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAutoScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }

    //触摸等手势交互时，重置定时刷新
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (isAutoPlaying) {
            // Every touch event pushes the next page turn 3000 ms away, so rotation does not move
            // the page while the user is touching it.
            resetAutoScrollTimer()
        }
        return super.onTouchEvent(ev)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility == View.VISIBLE) {
            if (isAutoPlaying) {
                resetAutoScrollTimer()
            }
        } else {
            // isAutoPlaying stays set here, so the timer restarts when the view becomes visible
            // again.
            cancelAutoScroll()
        }
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        //构造BannerPagerAdapter
        val wrappedAdapter = BannerPagerAdapter.createFrom(this, adapter)
        super.setAdapter(wrappedAdapter)
        // 设置为中间区段的起始项
        val bannerPagerAdapter = this.adapter as? BannerPagerAdapter ?: run {
            // A null adapter leaves nothing to position.
            return
        }
        // Starts at real index 0: position 1000 when there is more than one page, otherwise
        // position 0.
        setCurrentItem(bannerPagerAdapter.getFakePosition(0))
    }
}
