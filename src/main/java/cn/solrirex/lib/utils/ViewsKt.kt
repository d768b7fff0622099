package cn.solrirex.lib.utils

import android.content.res.Resources
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.FloatRange
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

inline fun <reified T : ViewBinding> addTo(
    binding: T?,
    group: ViewGroup,
    attach: Boolean = true,
    viewAlreadyAttachedAction: Int = VIEW_ATTACHED_ACTION_NONE,
    init: (T) -> Unit,
    callback: (T, () -> Unit) -> Unit,
) {
    // A passed-in binding is used as is. Only a freshly inflated one goes through init.
    val b = binding
        ?: runCatching {
            // Looks up the static inflate(LayoutInflater, ViewGroup, Boolean) of T. If the lookup
            // or the call fails, this function returns without adding anything or calling
            // callback.
            T::class.java.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java,
            )
        }.onFailure(Throwable::logEAndSend)
            .getOrNull()
            ?.invoke(null, LayoutInflater.from(group.context), group, false)
            ?.let {
                @Suppress("UNCHECKED_CAST")
                it as T
            }
            ?.also(init)
        ?: return

    // Stops any animation still running on a reused root before it is attached again.
    b.root.animate()?.cancel()

    if (b.root.parent != null) {
        printLog(Log.DEBUG, "Views", "root.parent is not null")
        when (viewAlreadyAttachedAction) {
            VIEW_ATTACHED_ACTION_NONE -> return
            VIEW_ATTACHED_ACTION_REMOVE -> {
                // removeView only detaches the root when group is its current parent.
                // addViewSafely then adds it at once, or re-checks after a post.
                group.removeView(b.root)
                if (attach) {
                    group.addViewSafely(b.root)
                }
            }
            VIEW_ATTACHED_ACTION_CALLBACK -> {
                // 交由 callback 处理
            }
        }
    } else if (attach) {
        group.addViewSafely(b.root)
    }

    // Runs whenever the function gets past the NONE branch. The lambda lets callback add the root
    // itself, still through addViewSafely.
    callback(b) { group.addViewSafely(b.root) }
}

/**
 * Uses the same reflective inflate as addTo. Returns null on failure, after logging it.
 */
@PublishedApi
internal inline fun <reified T : ViewBinding> createBinding(
    group: ViewGroup
): T? {
    return runCatching {
        T::class.java.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
    }.onFailure(Throwable::logEAndSend)
        .getOrNull()
        ?.invoke(null, LayoutInflater.from(group.context), group, false)
        ?.let {
            @Suppress("UNCHECKED_CAST")
            it as T
        }
}

/**
 * 视图界面属性更新，用一个判空 setter 代替 N 个 kotlin 的属性赋值
 *
 * block 内所有 set 赋值可看做是一次以下调用，赋值过后再一次性 setLayoutParams
 * ```kotlin
 *   val params = this.layoutParams
 *   params.xxx = Something
 *   setLayoutParams(params)
 * ```
 *
 * [ViewGroup.MarginLayoutParams] 同理
 * ```kotlin
 *   val params = this.layoutParams as ViewGroup.MarginLayoutParams
 *   params.marginEnd = 0
 *   params.marginStart = 0
 *   setLayoutParams(params)
 * ```
 *
 * 使用此方法后，调用方左值赋右值可看做是一次判空操作，无需 if 判空赋值
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : ViewGroup.LayoutParams> View?.updateLayoutParams(block: (T) -> Unit) {
    if (this == null) return
    val params = (layoutParams as? T) ?: return
    block(params)
    // Assigning the params back is what applies them. Only mutating them inside block would not.
    layoutParams = params
}

/**
 * layoutParams 非空时转换为 [T] 并更新
 */
inline fun <reified T : ViewGroup.LayoutParams> View?.updateLayoutParamsSafely(block: (T) -> Unit) {
    if (this == null) return
    val params = (layoutParams as T?) ?: return
    block(params)
    layoutParams = params
}

/**
 * 视图界面属性更新，用一个判空 setter 代替 N 个 kotlin 的属性赋值
 *
 * block 内所有 set 赋值可看做是一次以下调用，赋值过后再一次性 setLayoutParams
 * ```kotlin
 *   val params = this.layoutParams as ViewGroup.MarginLayoutParams
 *   params.xxx = 0
 *   params.xxx = 0
 *   setLayoutParams(params)
 * ```
 *
 * 等价于 [updateLayoutParams]
 */
inline fun View?.updateMarginLayoutParams(block: (ViewGroup.MarginLayoutParams) -> Unit) {
    if (this == null) return
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    block(params)
    layoutParams = params
}

/**
 * 在 ConstraintLayout 中使用
 * @param bias 框架认为的可视位置偏移量
 */
fun View.setBias(@FloatRange(from = 0.0, to = 1.0) bias: Float? = null, @FloatRange(from = 0.0, to = 1.0) verticalBias: Float? = null) {
    // Returns early when neither bias is given, so no ConstraintSet is built.
    if (bias == null && verticalBias == null) return
    (parent as? ConstraintLayout)?.let {
        val viewId = id
        if (viewId == View.NO_ID) return // 视图未设置 id 时无法设置偏移
        ConstraintSet().run {
            clone(it)
            bias?.let { setHorizontalBias(viewId, it) }
            verticalBias?.let { setVerticalBias(viewId, it) }
            applyTo(it)
        }
    }
}

fun RecyclerView.smoothSnapToPosition(position: Int, snapMode: Int = LinearSmoothScroller.SNAP_TO_START) {
    val smoothScroller = object : LinearSmoothScroller(context) {
        /**
         * 按列表可滚动的总高度（横向列表为总宽度）折算每像素的滚动耗时
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Milliseconds per pixel scale with the list's total scroll range along its scroll
            // direction, so a scroll across the whole range takes about 500 ms. For example, a
            // 5000 px range gives 0.1 ms per pixel.
            return 500f / if (this@smoothSnapToPosition.layoutManager?.canScrollHorizontally() == true) {
                computeHorizontalScrollRange()
            } else {
                computeVerticalScrollRange()
            }
        }

        override fun getHorizontalSnapPreference(): Int = snapMode

        override fun getVerticalSnapPreference(): Int = snapMode
    }
    smoothScroller.targetPosition = position
    layoutManager?.startSmoothScroll(smoothScroller)
}

fun View?.disableClipOnParents() {
    // Clears clipChildren on this view, if it is a ViewGroup, and on every ancestor View. The walk
    // stops at the first parent that is not a View.
    if (this == null) return
    (this as? ViewGroup)?.clipChildren = false
    (parent as? View)?.disableClipOnParents()
}

fun isExpose(target: View, rate: Float): Boolean = with(target) {
    isExpose(rate, false)
}

fun View.isExpose(rate: Float, ignoreVisibleRectGetter: Boolean = false): Boolean {

    var isExpose: Boolean // 是否在暴露在屏幕内
    val exposeArea = Rect()// 可见区域大小
    val target = this

    // Measured 100x200 with rate 0.5 gives a threshold of 10000. A visible rect of 100x100 (10000)
    // counts as exposed.
    isExpose = if (target.getGlobalVisibleRect(exposeArea) || ignoreVisibleRectGetter) {
        val height = exposeArea.height() * exposeArea.width() // 可见宽高
        val thresHold = target.measuredHeight * target.measuredWidth * rate// 被暴露区域阈值
        height >= thresHold
    } else {// 否则被全部遮挡
        false
    }
    return isExpose
}

/**
 * 从父容器中移除视图
 *
 * @param viewAttachedAction 为 null 时直接从 group 移除，否则回调给订阅者自行处理，可参考 [addTo]
 */
fun <T : ViewBinding> T?.removeFrom(
    group: ViewGroup?,
    viewAttachedAction: ((View, () -> Unit) -> Unit)? = null,
) {
    val binding = this ?: return
    val root = binding.root
    root.animate()?.cancel()
    // This return leaves removeFrom, not just run, so an unattached root is left untouched.
    if (root.parent == null) run {
        printLog(Log.DEBUG, TAG, "root.parent is null")
        return
    }
    if (viewAttachedAction == null) {
        group?.removeView(binding.root)
    } else {
        viewAttachedAction(root) { group?.removeView(binding.root) }
    }
}

/**
 * view 没有 parent 时直接 add，否则 post 之后确认 view 已 detach 再 add
 */
@PublishedApi
internal fun ViewGroup.addViewSafely(view: View) {
    if (view.parent == null) {
        addView(view)
    } else {
        // view 仍有 parent 时延后到 post 中再判断
        post {
            // 只有确保 view detach 才能 add
            if (view.parent == null) {
                addView(view)
            }
        }
    }
}

private const val TAG = "Views"

/**
 * 当回收的 View 已经被添加到 parent，不处理
 */
const val VIEW_ATTACHED_ACTION_NONE = 0

/**
 * 当回收的 View 已经被添加到 parent，执行移除
 */
const val VIEW_ATTACHED_ACTION_REMOVE = 1

/**
 * 当回收的 View 已经被添加到 parent，回调给订阅者自行处理，若回调给订阅者处理，可参考 [addTo]
 */
const val VIEW_ATTACHED_ACTION_CALLBACK = 2

val statusBarHeight
    get() = Resources.getSystem().run {
        val resourceId = getIdentifier("status_bar_height", "dimen", "android")
        getDimensionPixelSize(resourceId)
    }

val navBarHeight
    get() = Resources.getSystem().run {
        val resourceId = getIdentifier("navigation_bar_height", "dimen", "android")
        // Returns 0 when the platform defines no such dimension.
        if (resourceId != 0) getDimensionPixelSize(resourceId) else 0
    }

/**
 * 设备密度 DPI
 */
val DEVICE_DENSITY_DPI by lazy {
    // Read once on first access. Later density changes are not reflected.
    Resources.getSystem().displayMetrics.densityDpi
}
