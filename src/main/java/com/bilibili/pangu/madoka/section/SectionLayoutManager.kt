/*
 * Lays out sections in one grid whose span count is the least common multiple of every section's
 * span size. The Builder computes that count from the adapter before construction, then init
 * installs a lookup that scales each item's span to it. An adapter must be set before build.
 */
package com.bilibili.pangu.madoka.section

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class SectionLayoutManager private constructor(context: Context?, lcm: Int, adapter: SectionAdapter) : GridLayoutManager(context, lcm) {

    class Builder {
        private var adapter: SectionAdapter? = null

        // Least common multiple of all section span sizes, used as the grid's span count
        private fun computeSpanCount(): Int {
            var count = 1
            val sectionCount = adapter!!.sectionSize
            if (sectionCount >= 0) {
                var i = 0
                // Visits indices 0 through sectionSize inclusive, and null sections leave count
                // unchanged.
                while (true) {
                    val section = adapter!!.getSectionInternal(i)
                    section?.apply {
                        count = SectionUtils.INSTANCE.LCM(count, sectionSpanSize)
                    }
                    if (i == sectionCount) {
                        break
                    }
                    i++
                }
            }

            return count
        }

        fun build(context: Context?): SectionLayoutManager {
            if (adapter == null) {
                // Thrown when setSectionAdapter was never called or was given null.
                throw Exception("adapter can't be null!")
            }
            return SectionLayoutManager(context, computeSpanCount(), adapter!!)
        }

        fun setSectionAdapter(adapter: SectionAdapter?): Builder {
            this.adapter = adapter
            return this
        }
    }

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            // Scales the item's span within its section to the shared LCM span count
            override fun getSpanSize(position: Int): Int {
                val section = adapter.getSection(position) ?: return 0
                val sectionSpanSize = Math.abs(section.sectionSpanSize)
                val spanSize = Math.abs(section.getItemSpanSize(position))
                // A zero section span yields 0 instead of dividing by zero.
                return if (sectionSpanSize == 0) {
                    0
                } else spanSize * lcm / sectionSpanSize
            }

        }
    }
}
