/*
 * Bottom dialog telling the user that a digital asset can't be transferred. The constructor
 * inflates the layout, stops outside taps from dismissing, makes the navigation bar transparent
 * and wires both the close icon and the confirm area to dismiss. A caller then fills in the icon,
 * title and HTML body through setContent with a Content value.
 */
package com.bilibili.pangu.transfer;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.bilibili.lib.image2.BiliImageLoader;
import com.bilibili.lib.image2.view.BiliImageView;
import com.bilibili.pangu.R;
import com.bilibili.pangu.base.ui.dialog.PanguBottomDialog;
import com.bilibili.pangu.base.ui.widget.PanguTextView;
import com.bilibili.pangu.base.utils.Bar;
import com.bilibili.pangu.base.utils.Html;

/**
 * 数字资产无法转移的弹窗
 *
 */
public final class CanNotTransferDialog extends PanguBottomDialog {

    /**
     * Field initializers run after the superclass constructor returns and before the constructor
     * body, so these lookups see the views of the layout passed to super.
     */
    private final View closeButton = findViewById(R.id.iv_close);
    private final BiliImageView iconView = findViewById(R.id.iv_icon);
    private final PanguTextView titleView = findViewById(R.id.tv_title);
    private final PanguTextView contentView = findViewById(R.id.tv_content);
    private final View confirmButton = findViewById(R.id.layout_i_known);

    public CanNotTransferDialog(Context context) {
        super(context, R.layout.dialog_can_not_transfer);
        // Taps outside do not close the dialog; the two buttons wired below call dismiss.
        setCanceledOnTouchOutside(false);
        setupNavigationBar();
        closeButton.setOnClickListener(v -> dismiss());
        confirmButton.setOnClickListener(v -> dismiss());
    }

    /**
     * 给导航栏“收个尾”
     */
    private void setupNavigationBar() {
        final Window window = getWindow();
        // With no window, both steps are skipped, including the margin fix on the confirm area.
        if (window != null) {
            Bar.INSTANCE.transparentNavigationBar(window);
            Bar.INSTANCE.fixNavBarMargin(confirmButton);
        }
    }

    /**
     * 设置内容
     */
    public void setContent(Content content) {
        BiliImageLoader.INSTANCE.with(getContext())
                .url(content.getIcon())
                .into(iconView);
        titleView.setText(content.getTitle());
        // The body is parsed as HTML, while the title is set as plain text.
        contentView.setText(Html.fromHtml(content.getContent()));
    }

    /**
     * 弹窗实际内容
     */
    public static final class Content {
        /**
         * Immutable holder; none of the three strings is checked for null.
         */
        private final String icon;
        private final String title;
        private final String content;

        public Content(String icon, String title, String content) {
            this.icon = icon;
            this.title = title;
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }
}
