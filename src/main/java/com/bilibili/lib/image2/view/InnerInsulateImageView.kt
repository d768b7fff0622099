/*
 * Sealed ImageView base that re-declares many View and ImageView members as final overrides which
 * only call super. Every subclass therefore inherits the platform behaviour for drawable
 * callbacks, background and foreground, drawing cache, animations, touch dispatch, attach
 * listeners and visibility, and cannot replace it. Only onAnimationStart, onAnimationEnd and
 * onDraw remain open, each marked @CallSuper so overrides must chain to the platform
 * implementation.
 */
package com.bilibili.lib.image2.view

import android.animation.StateListAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.Animation
import android.widget.ImageView
import androidx.annotation.CallSuper

/**
 * Makes most of [ImageView]'s drawing, drawable and animation members final so subclasses can't override them.
 */
@SuppressLint("AppCompatCustomView")
sealed class InnerInsulateImageView : ImageView {
    /**
     * Sealed, so the set of subclasses is closed. Each final
     * override below then fixes the ImageView behaviour for all of them.
     */
    protected constructor(context: Context?) : this(context, null) {}
    /**
     * Each shorter constructor chains down with null attrs and defStyleAttr 0, so all of them
     * reach the same super constructor.
     */
    protected constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {}
    protected constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * The four-argument View constructor exists only from API 21, so this overload may only be
     * called on such devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    /**
     * These Drawable.Callback members keep drawable animation scheduling and invalidation bound to
     * this view.
     */
    final override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
    }

    final override fun unscheduleDrawable(who: Drawable) {
        super.unscheduleDrawable(who)
    }

    final override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        super.unscheduleDrawable(who, what)
    }

    final override fun invalidateDrawable(who: Drawable) {
        super.invalidateDrawable(who)
    }

    final override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        super.scheduleDrawable(who, what, `when`)
    }

    final override fun setWillNotDraw(willNotDraw: Boolean) {
        super.setWillNotDraw(willNotDraw)
    }

    final override fun willNotDraw(): Boolean {
        return super.willNotDraw()
    }

    final override fun getForeground(): Drawable? {
        return super.getForeground()
    }

    final override fun setForeground(foreground: Drawable?) {
        super.setForeground(foreground)
    }

    final override fun setBackgroundDrawable(background: Drawable?) {
        super.setBackgroundDrawable(background)
    }

    final override fun setBackground(background: Drawable?) {
        super.setBackground(background)
    }

    /**
     * Drawing-cache members are fixed too, so cache state always reflects the platform
     * implementation.
     */
    final override fun setWillNotCacheDrawing(willNotCacheDrawing: Boolean) {
        super.setWillNotCacheDrawing(willNotCacheDrawing)
    }

    final override fun willNotCacheDrawing(): Boolean {
        return super.willNotCacheDrawing()
    }

    final override fun isInTouchMode(): Boolean {
        return super.isInTouchMode()
    }

    final override fun setFocusableInTouchMode(focusableInTouchMode: Boolean) {
        super.setFocusableInTouchMode(focusableInTouchMode)
    }

    /**
     * Open for subclasses, but an override must still call super.
     */
    @CallSuper
    override fun onAnimationStart() {
        super.onAnimationStart()
    }

    @CallSuper
    override fun onAnimationEnd() {
        super.onAnimationEnd()
    }

    final override fun getAnimation(): Animation? {
        return super.getAnimation()
    }

    final override fun startAnimation(animation: Animation?) {
        super.startAnimation(animation)
    }

    final override fun clearAnimation() {
        super.clearAnimation()
    }

    final override fun setAnimation(animation: Animation?) {
        super.setAnimation(animation)
    }

    /**
     * Posted actions run on the next animation frame through the platform path, which cannot be
     * intercepted here.
     */
    final override fun postOnAnimation(action: Runnable?) {
        super.postOnAnimation(action)
    }

    final override fun postOnAnimationDelayed(action: Runnable?, delayMillis: Long) {
        super.postOnAnimationDelayed(action, delayMillis)
    }

    final override fun getAnimationMatrix(): Matrix? {
        return super.getAnimationMatrix()
    }

    final override fun getDrawingCache(): Bitmap? {
        return super.getDrawingCache()
    }

    final override fun onDrawForeground(canvas: Canvas?) {
        super.onDrawForeground(canvas)
    }

    final override fun getDrawingCache(autoScale: Boolean): Bitmap? {
        return super.getDrawingCache(autoScale)
    }

    final override fun getDrawingCacheBackgroundColor(): Int {
        return super.getDrawingCacheBackgroundColor()
    }

    final override fun setDrawingCacheBackgroundColor(color: Int) {
        super.setDrawingCacheBackgroundColor(color)
    }

    final override fun getDrawingCacheQuality(): Int {
        return super.getDrawingCacheQuality()
    }

    final override fun setDrawingCacheQuality(quality: Int) {
        super.setDrawingCacheQuality(quality)
    }

    final override fun setDrawingCacheEnabled(enabled: Boolean) {
        super.setDrawingCacheEnabled(enabled)
    }

    final override fun isDrawingCacheEnabled(): Boolean {
        return super.isDrawingCacheEnabled()
    }

    final override fun getUniqueDrawingId(): Long {
        return super.getUniqueDrawingId()
    }

    final override fun getDrawingTime(): Long {
        return super.getDrawingTime()
    }

    final override fun getStateListAnimator(): StateListAnimator? {
        return super.getStateListAnimator()
    }

    final override fun setStateListAnimator(stateListAnimator: StateListAnimator?) {
        super.setStateListAnimator(stateListAnimator)
    }

    final override fun getTouchDelegate(): TouchDelegate? {
        return super.getTouchDelegate()
    }

    final override fun setTouchDelegate(delegate: TouchDelegate?) {
        super.setTouchDelegate(delegate)
    }

    final override fun getDrawingRect(outRect: Rect?) {
        super.getDrawingRect(outRect)
    }

    final override fun refreshDrawableState() {
        super.refreshDrawableState()
    }

    final override fun dispatchStartTemporaryDetach() {
        super.dispatchStartTemporaryDetach()
    }

    final override fun dispatchFinishTemporaryDetach() {
        super.dispatchFinishTemporaryDetach()
    }

    final override fun setOnTouchListener(l: View.OnTouchListener?) {
        super.setOnTouchListener(l)
    }

    final override fun setAnimationMatrix(animationMatrix: Matrix?) {
        super.setAnimationMatrix(animationMatrix)
    }

    final override fun animateTransform(matrix: Matrix?) {
        super.animateTransform(matrix)
    }

    final override fun animate(): ViewPropertyAnimator {
        return super.animate()
    }

    /**
     * Click handling, including listener dispatch and accessibility events, stays as the platform
     * implements it.
     */
    final override fun performClick(): Boolean {
        return super.performClick()
    }

    final override fun getColorFilter(): ColorFilter? {
        return super.getColorFilter()
    }

    /**
     * ImageView applies this filter to its drawable; it cannot be redirected by a subclass.
     */
    final override fun setColorFilter(cf: ColorFilter?) {
        super.setColorFilter(cf)
    }

    final override fun getDrawable(): Drawable? {
        return super.getDrawable()
    }

    final override fun getBackground(): Drawable? {
        return super.getBackground()
    }

    final override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
    }

    final override fun drawableStateChanged() {
        super.drawableStateChanged()
    }

    final override fun verifyDrawable(dr: Drawable?): Boolean {
        return super.verifyDrawable(dr)
    }

    final override fun addOnAttachStateChangeListener(listener: View.OnAttachStateChangeListener?) {
        super.addOnAttachStateChangeListener(listener)
    }

    final override fun removeOnAttachStateChangeListener(listener: View.OnAttachStateChangeListener?) {
        super.removeOnAttachStateChangeListener(listener)
    }

    final override fun isAttachedToWindow(): Boolean {
        return super.isAttachedToWindow()
    }

    /**
     * Touch dispatch is fixed; onTouchEvent is not redeclared here, so subclasses can still handle
     * touches there.
     */
    final override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Visibility changes can only be observed through callbacks not redeclared here, such as
     * onVisibilityChanged.
     */
    final override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    final override fun destroyDrawingCache() {
        super.destroyDrawingCache()
    }

    /**
     * ImageView.onDraw draws the current drawable, so an override that skips super leaves the
     * image undrawn.
     */
    @CallSuper
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }
}
