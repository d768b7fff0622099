/*
 * Shows an asset's exhibition section. onCreateView inflates the layout, onAttach caches its
 * display widget, and render passes the AssetDetailData to that widget.
 */
package com.bilibili.pangu.detail.module

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.InflateViewModule
import com.bilibili.pangu.data.AssetDetailData
import com.bilibili.pangu.exhibition.uomi.UomiDisplay

class ExhibitionModule(context: Context) : InflateViewModule(context) {

    private lateinit var display: UomiDisplay

    override fun onCreateView(container: ViewGroup): View {
        return LayoutInflater.from(context).inflate(
            R.layout.layout_detail_exhibition, container, false
        )
    }

    override fun onAttach(view: View) {
        display = view.findViewById(R.id.display)
    }

    override fun onDetach() {}

    /**
     * Call only after onAttach, because display is lateinit and reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    fun render(data: AssetDetailData) {
        display.display(data)
    }

}
