/*
 * Bottom dialog showing newly received digital assets as a horizontal row of images. The
 * constructor wires the close icon to dismiss, and the confirm area to open the real-name route
 * with the tag "new_assets_alert" before dismissing. setData then picks spacing by image count and
 * hands the URLs to a NewAssetsRvAdapter, which keeps its own copy for display.
 */
package com.bilibili.pangu.transfer;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.pangu.R;
import com.bilibili.pangu.base.router.RouterKt;
import com.bilibili.pangu.base.ui.SpaceItemDecoration;
import com.bilibili.pangu.base.ui.dialog.PanguBottomDialog;
import com.bilibili.pangu.base.utils.Bar;
import com.bilibili.pangu.base.utils.ScreenUtilKt;

import java.util.List;

/**
 * 新数字资产对话框
 *
 */
public final class NewAssetsDialog extends PanguBottomDialog {

    private final View closeButton = findViewById(R.id.iv_close);
    private final RecyclerView assetsList = findViewById(R.id.rv_images);
    private final View confirmButton = findViewById(R.id.layout_confirm);
    /**
     * One adapter per dialog, attached once in setupRecyclerView; later setData calls only replace
     * its items.
     */
    private final NewAssetsRvAdapter adapter = new NewAssetsRvAdapter();

    public NewAssetsDialog(Context context) {
        super(context, R.layout.dialog_new_assets);
        setCanceledOnTouchOutside(false);
        setupNavigationBar();
        closeButton.setOnClickListener(v -> dismiss());
        setupRecyclerView();
        confirmButton.setOnClickListener(v -> {
            // Routing uses the constructor's context and runs before dismiss.
            RouterKt.routeToRealName(context, "new_assets_alert");
            dismiss();
        });
    }

    /**
     * 给导航栏“收个尾”
     */
    private void setupNavigationBar() {
        final Window window = getWindow();
        if (window != null) {
            Bar.INSTANCE.transparentNavigationBar(window);
            Bar.INSTANCE.fixNavBarMargin(confirmButton);
        }
    }

    /**
     * 为数字资产列表准备一些支持
     */
    private void setupRecyclerView() {
        assetsList.setAdapter(adapter);
        assetsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Lets items draw into the side padding that setData adds for three or more images, so the
        // first and last items start inset but can scroll out to the edges.
        assetsList.setClipToPadding(false);
    }

    /**
     * 设置数字资产列表信息
     *
     * @param assets 数字资产列表，图片形式
     */
    public void setData(java.util.List<String> assets) {
        if (assetsList.getItemDecorationCount() > 0) {
            // 清除上次设置的间距与内边距
            for (int i = assetsList.getItemDecorationCount() - 1; i < 1; i++) {
                assetsList.removeItemDecorationAt(i);
            }
            assetsList.setPadding(0, 0, 0, 0);
        }
        // Spacing depends on the count. Zero or one image gets no decoration, two get a 34dp gap,
        // and three or more get a 16dp gap plus 32dp of left and right padding; for example, five
        // images give 16dp gaps and 32dp insets.
        if (assets.size() == 2) {
            assetsList.addItemDecoration(new SpaceItemDecoration(ScreenUtilKt.dp2px(34, getContext())));
        } else if (assets.size() >= 3) {
            assetsList.addItemDecoration(new SpaceItemDecoration(ScreenUtilKt.dp2px(16, getContext())));
            assetsList.setPadding(ScreenUtilKt.dp2px(32, getContext()), 0, ScreenUtilKt.dp2px(32, getContext()), 0);
        }

        adapter.setData(assets);
    }

}
