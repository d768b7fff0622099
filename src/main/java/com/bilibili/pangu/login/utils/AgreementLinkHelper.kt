/*
 * Finds each 《…》 title with a regex and covers it with a ClickableSpan whose index is the title's
 * order in the text. The index picks a page from LINKS and is also passed to the listener.
 * LinkMovementMethod is set so the spans receive taps.
 */
package com.bilibili.pangu.login.utils

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.bilibili.pangu.base.router.routeToWeb

/**
 * Makes each 《…》 title in an agreement text a link in the given colour: the first opens the user
 * agreement, the second the privacy policy; the listener hears the link's index.
 */
class AgreementLinkHelper(private val activity: Activity) {

    interface ClickLinkItemListener {
        fun onItemLinkClick(index: Int)
    }

    fun attachLinkContentAgreement(textView: TextView, content: String, color: Int, listener: ClickLinkItemListener?) {
        val text = SpannableString(content)
        // [^》]* stops at the first closing mark, so two titles never merge into one span. Text
        // without titles is set unchanged.
        Regex("《[^》]*》").findAll(content).forEachIndexed { index, match ->
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // A third or later title has no page, so only the listener hears it.
                    LINKS.getOrNull(index)?.let { routeToWeb(activity, it) }
                    listener?.onItemLinkClick(index)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Only the colour is set and the default styling is not applied, so the link
                    // has no underline.
                    ds.color = color
                }
            }, match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        private val LINKS = listOf(
            "https://docs.example/agreement/user-terms.html",
            "https://docs.example/agreement/privacy-policy.html"
        )
    }
}
