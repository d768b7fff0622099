/*
 * Handles exhibition entries whose type is 3. It inflates a layout containing a
 * TheWorldDisplayBoard and wraps it in a holder. The holder converts metadata into board data,
 * forwards visibility changes to the board's gravity monitoring, and reports board load failures
 * through notifyLoadFail.
 */
package com.bilibili.pangu.exhibition.theworld

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.bilibili.pangu.R
import com.bilibili.pangu.data.MetaData
import com.bilibili.pangu.exhibition.uomi.UomiVariant

class TheWorldVariant : UomiVariant<TheWorldVariant.TheWorldHolder> {

    override fun match(type: Int): Boolean {
        return type == 3
    }

    @SuppressLint("InflateParams")
    override fun createViewHolder(context: Context): TheWorldHolder {
        // Inflated with no parent, hence the lint suppression.
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_exhibition_physical, null, false)
        return TheWorldVariant.TheWorldHolder(itemView)
    }

    class TheWorldHolder(itemView: View) : UomiVariant.UomiHolder<View>(itemView) {
        private val board: TheWorldDisplayBoard = itemView.findViewById(R.id.the_world)

        init {
            board.setOnFailListener {
                notifyLoadFail()
            }
        }

        override fun exhibit(data: MetaData) {
            board.render(TheWorldVariantKt.transformToTheWorldData(data))
        }

        /**
         * Release only stops gravity monitoring, the same as onInvisible.
         */
        override fun release() {
            board.onInvisible()
        }

        override fun onInvisible() {
            board.onInvisible()
        }

        override fun onVisible() {
            board.onVisible()
        }
    }


}
