/*
 * Defines the contract for a coin-add request. A caller builds an ActionCoinAddPolymer through the
 * companion's builder lambda and passes it with an ActionCoinAddCallback to actionCoinAdd or
 * actionCoinAddWithValidate. The callback receives success flags and tips, a failure throwable or
 * an illegal-response signal, and can report cancellation.
 */
package com.bilibili.playerbizcommon

import androidx.activity.ComponentActivity
import java.lang.ref.WeakReference

interface IVideoCoinRouteService {
    /**
     * The private constructor means instances come only from Builder.build, usually reached
     * through the companion build.
     */
    class ActionCoinAddPolymer private constructor(
        val aid: Long,
        val multiply: Int,
        val avtype: Int,
        val from: String?,
        val selectLike: Int?,
        val upid: Long?,
        val fromSpmid: String?,
        val spmid: String?,
        val trackId: String?,
        val goTo: String?,
        val source: String? = null,
        val token: String? = null
    ) {
        /**
         * aid, multiply and avtype are required, and build() throws NullPointerException if any is
         * still null. The other nine fields may stay null.
         */
        class Builder {
            var aid: Long? = null
            var multiply: Int? = null
            var avtype: Int? = null
            var from: String? = null
            var selectLike: Int? = null
            var upid: Long? = null
            var fromSpmid: String? = null
            var spmid: String? = null
            var trackId: String? = null
            var goTo: String? = null
            var source: String? = null
            var token: String? = null

            fun build(): ActionCoinAddPolymer {
                return ActionCoinAddPolymer(
                    aid!!,
                    multiply!!,
                    avtype!!,
                    from,
                    selectLike,
                    upid,
                    fromSpmid,
                    spmid,
                    trackId,
                    goTo,
                    source,
                    token
                )
            }
        }

        companion object {
            /**
             * build a polymer
             * @param block a builder lambda like
             * {
             *  aid = ...
             *  multiply = ...
             *  avtype = ...
             *  ...
             * }
             */
            fun build(block: Builder.() -> Unit): ActionCoinAddPolymer {
                // apply runs the block with the new Builder as receiver. For example, build { aid
                // = 1; multiply = 2; avtype = 1 } yields a polymer with those values and null
                // everywhere else.
                return Builder().apply(block).build()
            }

        }
    }

    /**
     * Every method has a default body, so implementers override only what they need. isCancel
     * returns false unless overridden.
     */
    interface ActionCoinAddCallback {
        fun onRequestSuccess(
            likeLiked: Boolean,
            dislikeDisliked: Boolean,
            couponToken: String?,
            secondCoinToastTips: String?,
            secondCoinDialogTips: String?,
        ) {}

        fun onRequestFailed(e: Throwable) {}

        fun onResponseIllegal() {}

        fun isCancel(): Boolean = false
    }

    /**
     * @param polymer 参数聚合
     */
    fun actionCoinAdd(polymer: ActionCoinAddPolymer, callback: ActionCoinAddCallback)

    /**
     * The activity is held only through a WeakReference, so this parameter does not keep it from
     * being collected.
     */
    fun actionCoinAddWithValidate(activityRef: WeakReference<ComponentActivity>, polymer: ActionCoinAddPolymer, callback: ActionCoinAddCallback)
}
