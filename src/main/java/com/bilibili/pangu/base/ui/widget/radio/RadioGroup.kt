/*
 * Keeps at most one RadioItem selected among all RadioItems nested anywhere under this layout. On
 * each layout pass it walks the view tree, collects every RadioItem and gives each the same inner
 * listener. When an item reports itself selected, the listener deselects the others and then
 * passes the item to the listener set with setOnChooseListener. Items added after a layout pass
 * are not linked until the next pass.
 */
package com.bilibili.pangu.base.ui.widget.radio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class RadioGroup @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var chooseListener: ((RadioItem) -> Unit)? = null

    private val radioItems = mutableSetOf<RadioItem>()

    /*
        点击任一 RadioItem, 除被点击的 RadioItem status = SELECTED, 其余的 RadioItem status = UNSELECTED
     */
    private val innerOnSelectedListener: (RadioItem) -> Unit = { selectedItem ->
        // 设置其余的 RadioItem status = unselected
        radioItems.forEach {
            // The clicked item is already selected, and the others get select(false), which never
            // notifies, so this loop does not call back into itself.
            it.select(it == selectedItem)
        }

        chooseListener?.invoke(selectedItem)
    }


    /*
        layout 时重新收集 RadioItem 并重新绑定监听
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Old items lose the listener first, so an item removed from the tree no longer reaches
        // this group.
        detachListeners(radioItems)
        radioItems.clear()

        radioItems.addAll(collectRadioItems(this))

        attachListeners(radioItems)
    }

    fun setOnChooseListener(listener: ((RadioItem) -> Unit)?) {
        chooseListener = listener
    }

    private fun collectRadioItems(view: View): Set<RadioItem> {
        val set = mutableSetOf<RadioItem>()

        // The walk stops at a RadioItem, so a RadioItem nested inside another RadioItem is not
        // collected.
        if (view is RadioItem) {
            set.add(view)
            return set
        }

        if (view is ViewGroup) {
            (0 until view.childCount).forEach {
                set.addAll(collectRadioItems(view.getChildAt(it)))
            }
        }

        return set
    }

    private fun attachListeners(radioItems: Set<RadioItem>) {
        radioItems.forEach {
            it.innerOnSelectedListener = innerOnSelectedListener
        }
    }

    private fun detachListeners(radioItems: Set<RadioItem>) {
        radioItems.forEach {
            it.innerOnSelectedListener = null
        }
    }
}
