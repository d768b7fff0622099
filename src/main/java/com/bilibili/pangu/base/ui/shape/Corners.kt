/*
 * Holds four corner radii, one per corner, set only through the nested Builder because the
 * constructor is private. The Builder owns a single Corners instance and build() returns that same
 * instance, so setter calls made after build() still change it.
 */
package com.bilibili.pangu.base.ui.shape

class Corners private constructor() {

    var topLeftRadius = 0f
    var topRightRadius = 0f
    var bottomRightRadius = 0f
    var bottomLeftRadius = 0f

    companion object {
        fun newBuilder() = Builder()
    }

    class Builder {

        private val corners = Corners()

        /**
         * Sets all four corners to one radius; a later call to the four-value overload overwrites
         * it.
         */
        fun radius(radius: Float): Builder {
            corners.topLeftRadius = radius
            corners.topRightRadius = radius
            corners.bottomLeftRadius = radius
            corners.bottomRightRadius = radius
            return this
        }

        fun radius(
            topLeftRadius: Float, topRightRadius: Float,
            bottomRightRadius: Float, bottomLeftRadius: Float
        ): Builder {
            corners.topLeftRadius = topLeftRadius
            corners.topRightRadius = topRightRadius
            corners.bottomRightRadius = bottomRightRadius
            corners.bottomLeftRadius = bottomLeftRadius
            return this
        }

        fun build() = corners
    }
}
