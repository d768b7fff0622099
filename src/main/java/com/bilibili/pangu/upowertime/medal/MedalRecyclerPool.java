/*
 * Reuse pool for the holders of the medal view, keeping one list per holder kind: page, item
 * content and item spacer. Each getOrCreate method scans its list for the first holder not in use,
 * marks it used and returns it. Failing that, it builds one through the type's
 * Companion.newInstance, adds it to the list and marks it used. Holders are never removed, so each
 * list grows to the peak number used at once, and a holder is handed out again only after its
 * in-use flag is cleared.
 */
package com.bilibili.pangu.upowertime.medal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 勋章视图的 ViewHolder 复用池
 *
 */
public final class MedalRecyclerPool {

    /**
     * The lists only grow; their order decides which free holder is handed out first.
     */
    private final List<MedalPageViewHolder> pageHolders = new ArrayList<>();
    private final List<MedalItemContentViewHolder> itemContentHolders = new ArrayList<>();
    private final List<MedalItemSpaceViewHolder> itemSpaceHolders = new ArrayList<>();

    public MedalRecyclerPool() {
    }

    /**
     * 循环遍历，如果不存在，就创建。
     *
     * @param context Context
     * @return 类型匹配的 ViewHolder
     */
    public final MedalItemContentViewHolder getOrCreateItemContentViewHolder(Context context) {
        for (MedalItemContentViewHolder itemContentHolder : itemContentHolders) {
            // 如果存在，且没有在使用。
            if (!itemContentHolder.getInUse()) {
                // Marking the holder used before returning keeps the next call from handing out
                // the same one.
                itemContentHolder.use();
                return itemContentHolder;
            }
        }
        // 没有空闲的，就新建。
        MedalItemContentViewHolder newItemContentHolder = MedalItemContentViewHolder.Companion.newInstance(context);
        // Example: with two content holders both in use, a third call creates one and stores it;
        // after the first is recycled, the next call returns that one again.
        itemContentHolders.add(newItemContentHolder);
        newItemContentHolder.use();
        return newItemContentHolder;
    }

    /**
     * 循环遍历查询 ViewHolder，如果不存在，就创建。
     *
     * @param context Context
     * @return 类型匹配的 MedalItemSpaceViewHolder
     */
    public final MedalItemSpaceViewHolder getOrCreateItemSpaceViewHolder(Context context) {
        for (MedalItemSpaceViewHolder itemSpaceHolder : itemSpaceHolders) {
            // 如果存在，且没有在使用。
            if (!itemSpaceHolder.getInUse()) {
                itemSpaceHolder.use();
                return itemSpaceHolder;
            }
        }
        // 没有空闲的，就新建。
        MedalItemSpaceViewHolder newItemSpaceHolder = MedalItemSpaceViewHolder.Companion.newInstance(context);
        itemSpaceHolders.add(newItemSpaceHolder);
        newItemSpaceHolder.use();
        return newItemSpaceHolder;
    }

    /**
     * 循环遍历查询 ViewHolder，如果不存在，就创建。
     *
     * @param context Context
     * @return 类型匹配的 MedalPageViewHolder
     */
    public final MedalPageViewHolder getOrCreatePageViewHolder(Context context) {
        for (MedalPageViewHolder pageViewHolder : pageHolders) {
            // 如果存在，且没有在使用。
            if (!pageViewHolder.getInUse()) {
                pageViewHolder.use();
                return pageViewHolder;
            }
        }
        // 没有空闲的，就新建。
        MedalPageViewHolder newPageViewHolder = MedalPageViewHolder.Companion.newInstance(context);
        pageHolders.add(newPageViewHolder);
        newPageViewHolder.use();
        return newPageViewHolder;
    }

}
