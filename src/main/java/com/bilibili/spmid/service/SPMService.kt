/*
 * Keeps the last known spm id and reads spm info from views for spm tracking. In DefaultSPMService
 * the id sits behind a property whose getter and setter both log through BLog, so every read or
 * write of the last id produces a log line. View lookups go to View.getSPMInfo.
 */
package com.bilibili.spmid.service

import android.view.View
import com.bilibili.spmid.SPMInfo
import com.bilibili.spmid.getSPMInfo
import tv.danmaku.android.log.BLog

internal class SPMService {
    interface SPMServiceType {
        // 获取最新的SPMID
        fun getLastSPMId(): String?

        // 获取SPMINFO
        fun getSPMInfoFromView(view: View): SPMInfo
    }

    class DefaultSPMService: SPMServiceType {

        private var spmid: String? = null
            set(value) {
                BLog.i(TAG, "spmid is $value")
                field = value
            }
            get() {
                BLog.i(TAG, "get spmid is $field")
                return field
            }

        override fun getLastSPMId(): String? = this.spmid

        fun setLastSPMId(spmid: String?) {
            this.spmid = spmid
        }

        override fun getSPMInfoFromView(view: View): SPMInfo {
            return view.getSPMInfo()
        }
    }

    companion object {
        const val TAG = "SPMService"
        /**
         * Same extra key that appendSPMId writes the referring spm id under.
         */
        const val KEY_SPM_REFER = "key_spm_refer"
    }
}
