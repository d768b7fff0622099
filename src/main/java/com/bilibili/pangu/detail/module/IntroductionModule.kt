/*
 * Shows an item's name and introduction text, hiding the whole block when there is nothing to
 * show. onCreateView inflates the layout and onAttach binds the root and text views. render may be
 * called only after that, since it touches those lateinit fields.
 */
package com.bilibili.pangu.detail.module

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bilibili.pangu.R
import com.bilibili.pangu.base.module.InflateViewModule
import com.bilibili.pangu.base.ui.widget.PanguTextView

/**
 * 藏品详情页展示藏品描述
 *
 */
class IntroductionModule(context: Context) : InflateViewModule(context) {

    class ViewModel(val name: String, val introduction: String)

    private lateinit var root: View
    private lateinit var tvArticleName: PanguTextView
    private lateinit var tvIntroduction: PanguTextView

    override fun onAttach(view: View) {
        root = view
        tvArticleName = view.findViewById(R.id.tv_article_name)
        tvIntroduction = view.findViewById(R.id.tv_introduction)
    }

    override fun onCreateView(group: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.layout_detail_introduction, group, false)
    }

    /**
     * A null model hides the root with GONE so it takes no space. A non-null model fills both
     * texts before making the root visible.
     */
    fun render(model: ViewModel?) {
        if (model == null) {
            root.visibility = View.GONE
        } else {
            tvArticleName.text = model.name
            tvIntroduction.text = model.introduction
            root.visibility = View.VISIBLE
        }
    }

    override fun onDetach() {

    }
}
