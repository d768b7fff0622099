/*
 * Shows a consent dialog that fills the screen width and cannot be dismissed by touching outside
 * it. It contains tappable links to the user agreement and the privacy policy. Agree and disagree
 * taps go to callbacks supplied through setListener. A one-shot layout listener caps the root
 * height. Once the root fits, the listener decides whether the description overflows its scroll
 * view and shows a gradient cover if it does.
 */
package com.bilibili.pangu.policy

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bilibili.pangu.R
import com.bilibili.pangu.base.router.routeToBrowser
import com.bilibili.pangu.base.ui.clickable
import com.bilibili.pangu.base.ui.dialog.PanguDialog
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.dp2px

class PolicyDialog(context: Context) : PanguDialog(context, R.layout.dialog_privacy_policy) {

    /**
     * Internal visibility lets these views be read from the same module, and the layout listener
     * below compares their heights.
     */
    internal val rootView: View = findViewById(R.id.root)
    internal val scrollView: ScrollView = findViewById(R.id.scroll_view)
    internal val descView: TextView = findViewById(R.id.tv_desc)
    internal val gradientCover: View = findViewById(R.id.gradient_cover)
    private val agreementView: PanguTextView = findViewById(R.id.tv_agreement)
    private val agreeLayout: View = findViewById(R.id.layout_agree)
    private val disagreeLayout: View = findViewById(R.id.layout_disagree)

    /**
     * These stay null until setListener is called, so taps on the agree or disagree areas before
     * then do nothing.
     */
    private var agreeCallback: (() -> Unit)? = null
    private var disagreeCallback: (() -> Unit)? = null

    init {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(false)

        // LinkMovementMethod is needed for taps on the clickable spans to reach their actions. The
        // highlight color tints the pressed link.
        agreementView.movementMethod = LinkMovementMethod.getInstance()
        agreementView.highlightColor = ContextCompat.getColor(context, R.color.CR_44999999)
        val spannable = SpannableStringBuilder().apply {
            append("您可通过阅读完整的")
            val color = ContextCompat.getColor(context, R.color.CR_8358FF)
            val userAgreementSpan = ForegroundColorSpan(color)
            // The start is captured before the link text is appended, so the color span covers
            // exactly that text. With the 9-character prefix, start is 9 and the end after the
            // 11-character title is 20.
            val userAgreementStart = length
            clickable(
                clickAction = {
                    routeToBrowser(
                        context,
                        "https://docs.example/agreement/user-terms.html"
                    )
                }
            ) {
                append("《高能链用户使用协议》")
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from extending onto text appended right
            // after the link, such as the joining character.
            setSpan(
                userAgreementSpan,
                userAgreementStart,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append("及")
            val greyColor = ContextCompat.getColor(context, R.color.CR_8358FF)
            val privacyPolicySpan = ForegroundColorSpan(greyColor)
            val privacyPolicyStart = length
            clickable(
                clickAction = {
                    routeToBrowser(
                        context,
                        "https://docs.example/agreement/privacy-policy.html"
                    )
                }
            ) {
                append("《高能链隐私政策》")
            }
            setSpan(
                privacyPolicySpan,
                privacyPolicyStart,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append("来了解详细信息")
        }
        // An immutable snapshot of the built text is set on the view.
        agreementView.text = SpannedString(spannable)

        agreeLayout.setOnClickListener {
            agreeCallback?.invoke()
        }
        disagreeLayout.setOnClickListener {
            disagreeCallback?.invoke()
        }

        // This listener runs on every layout pass until the root fits within 460 dp. Clamping the
        // height and calling requestLayout causes another pass, in which the else branch runs and
        // the listener removes itself.
        rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // For example, if content first lays out at 600 dp, this pass clamps the root to
                // 460 dp in pixels. The next pass measures overflow at that height.
                val maxHeight = dp2px(460, context)
                if (rootView.height > maxHeight) {
                    val layoutParams = rootView.layoutParams
                    layoutParams.height = maxHeight
                    rootView.requestLayout()
                } else {
                    // A description taller than its scroll viewport means text is hidden below the
                    // fold. The cover and 20 dp of bottom padding add room to scroll the last
                    // lines past the cover.
                    if (descView.height > scrollView.height) {
                        gradientCover.visibility = View.VISIBLE
                        descView.setPadding(0, 0, 0, dp2px(20, context))
                    } else {
                        gradientCover.visibility = View.GONE
                        descView.setPadding(0, 0, 0, 0)
                    }
                    // Because the listener is removed here, overflow is checked only once, and
                    // later size changes do not update the cover.
                    rootView.removeOnLayoutChangeListener(this)
                }
            }
        })
    }

    fun setListener(agreeCallback: (() -> Unit)?, disagreeCallback: (() -> Unit)?) {
        this.agreeCallback = agreeCallback
        this.disagreeCallback = disagreeCallback
    }
}
