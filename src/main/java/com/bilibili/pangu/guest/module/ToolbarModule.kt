/*
 * Offsets the toolbar view for the status bar and turns a tap on the back icon into a BackMessage
 * for other modules to handle.
 */
package com.bilibili.pangu.guest.module

import android.view.View
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.ViewModule
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.guest.message.BackMessage

class ToolbarModule : ViewModule() {
    private lateinit var ivBack: View

    override fun onAttach(view: View) {
        Bar.fixStatusBarMargin(view)
        ivBack = view.findViewById(R.id.iv_back)
        ivBack.setOnClickListener { sendMessage(BackMessage()) }
    }

    override fun onDetach() {
    }
}
