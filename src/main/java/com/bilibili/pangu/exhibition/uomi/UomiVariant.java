package com.bilibili.pangu.exhibition.uomi;

import android.content.Context;
import android.view.View;

import com.bilibili.pangu.data.MetaData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * <p> 异构媒体体系（UOMI）
 * <br> UomiVariant 定义了数字内容范式，包括定义其支持的 View，及如何展示 View
 */
public interface UomiVariant<VH extends UomiVariant.UomiHolder<? extends View>> {

    /**
     * @param context - Context
     * @return - ViewHolder
     */
    VH createViewHolder(Context context);

    /**
     * @param nftShowType - AssetDetail 的 NftShowType 值
     */
    boolean match(int nftShowType);

    /**
     * <p> 异构媒体体系（UOMI）
     * <br> 数字内容 View 的容器，负责数字内容的展示
     */
    abstract class UomiHolder<V extends View> {

        /**
         * Fixed at construction, so getView always returns this same instance.
         */
        private final V view;
        private Function0<Unit> onLoadFailListener;

        public UomiHolder(V view) {
            this.view = view;
        }

        /**
         * @param metaData - 展示数据
         */
        public abstract void exhibit(MetaData metaData);

        /**
         * 资源释放
         */
        public void release() {

        }

        /**
         * 可见
         */
        public void onVisible() {

        }

        /**
         * 不可见
         */
        public void onInvisible() {

        }

        public final Function0<Unit> getOnLoadFailListener() {
            return onLoadFailListener;
        }

        /**
         * Replaces any earlier listener. Passing null silences later failure reports.
         */
        public final void setOnLoadFailListener(Function0<Unit> listener) {
            onLoadFailListener = listener;
        }

        /**
         * Does nothing when no listener is set, so holders can report failure without checking
         * first.
         */
        public final void notifyLoadFail() {
            if (onLoadFailListener != null) {
                onLoadFailListener.invoke();
            }
        }

        /**
         * @return 返回 Variant 对应的 View
         */
        public final V getView() {
            return view;
        }

    }
}
