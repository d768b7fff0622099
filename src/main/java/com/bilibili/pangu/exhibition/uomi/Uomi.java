/*
 * Chooses how an asset is displayed by asking a fixed, ordered list of variants whether they
 * accept the asset's show-type number. The first variant that matches is returned, so list order
 * decides when several could match. The class is a singleton with a private constructor, and the
 * variant list is static state shared by every lookup.
 */
package com.bilibili.pangu.exhibition.uomi;

import android.view.View;

import com.bilibili.pangu.data.AssetDetailData;
import com.bilibili.pangu.exhibition.image.ImageVariant;
import com.bilibili.pangu.exhibition.player.MusicVariant;
import com.bilibili.pangu.exhibition.player.PlayerVariant;
import com.bilibili.pangu.exhibition.theworld.TheWorldVariant;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * <p> 异构媒体体系（UOMI）- 当前支持的数字内容展示类型
 * <br> 解析 asset 的 NftShowType 值，匹配对应的展示范式
 */
public final class Uomi {

    public static final Uomi INSTANCE = new Uomi();

    /**
     * Built once when the class loads; the same four variant instances are reused for every
     * lookup.
     */
    private static final List<UomiVariant<? extends UomiVariant.UomiHolder<? extends View>>> variants = CollectionsKt.listOf(
            new ImageVariant(),
            new TheWorldVariant(),
            new PlayerVariant(),
            new MusicVariant()
    );

    private Uomi() {
    }

    /**
     * @param data - Asset
     * @return - 匹配的展示范式，无匹配时为 null
     */
    public final UomiVariant<? extends UomiVariant.UomiHolder<? extends View>> findMatchedVariant(
            AssetDetailData data) {
        int nftShowType = data.getNftShowType();
        for (UomiVariant<? extends UomiVariant.UomiHolder<? extends View>> v : variants) {
            if (v.match(nftShowType)) {
                return v;
            }
        }
        return null;
    }
}
