/*
 * Bottom dialog offering three share actions, each row forwarding its click to an optional
 * callback set by the caller. The callbacks are read when a click happens, so setters may be
 * called any time after construction. While a callback is unset or set to null, clicking its row
 * does nothing.
 */
package com.bilibili.pangu.share;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.bilibili.pangu.R;
import com.bilibili.pangu.base.ui.dialog.PanguBottomDialog;
import com.bilibili.pangu.base.utils.Bar;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

/**
 * 分享弹窗。
 */
 public final class ShareDialog extends PanguBottomDialog {
    private final View qqItem;
    private final View weiboItem;
    private final View saveImageItem;

    private Function0<Unit> onQQClickListener;
    private Function0<Unit> onWeiboClickListener;
    private Function0<Unit> onSaveImageClickListener;

    public ShareDialog(final Context context) {
        super(context, R.layout.dialog_share);

        // When a window exists, the navigation bar is made transparent and the root view is padded
        // so content is not covered by it.
        final Window window = getWindow();
        if (window != null) {
            Bar.INSTANCE.transparentNavigationBar(window);
            Bar.INSTANCE.paddingByNavBar(findViewById(R.id.root));
        }

        // These views come from the layout passed to the super constructor; a missing id would
        // give null and fail at setOnClickListener below.
        qqItem = findViewById(R.id.item_qq);
        weiboItem = findViewById(R.id.item_weibo);
        saveImageItem = findViewById(R.id.item_save_img);

        // The field is read inside the lambda, not captured here, so a listener set later still
        // takes effect.
        qqItem.setOnClickListener(view -> {
            if (onQQClickListener != null) {
                onQQClickListener.invoke();
            }
        });

        weiboItem.setOnClickListener(view -> {
            if (onWeiboClickListener != null) {
                onWeiboClickListener.invoke();
            }
        });

        saveImageItem.setOnClickListener(view -> {
            if (onSaveImageClickListener != null) {
                onSaveImageClickListener.invoke();
            }
        });
    }

    public void setOnQQClickListener(Function0<Unit> onQQClickListener) {
        this.onQQClickListener = onQQClickListener;
    }

    public void setOnWeiboClickListener(Function0<Unit> onWeiboClickListener) {
        this.onWeiboClickListener = onWeiboClickListener;
    }

    public void setOnSaveImageClickListener(Function0<Unit> onSaveImageClickListener) {
        this.onSaveImageClickListener = onSaveImageClickListener;
    }
}
