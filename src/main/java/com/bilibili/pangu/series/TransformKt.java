package com.bilibili.pangu.series;

import com.bilibili.pangu.data.SeriesAssetsData;
import com.bilibili.pangu.data.SeriesData;
import com.bilibili.pangu.data.SeriesHolderRankData;
import com.bilibili.pangu.series.module.ContentModule;
import com.bilibili.pangu.series.module.ToolbarModule;
import com.bilibili.pangu.series.page.asset.SeriesAssetsAdapter;
import com.bilibili.pangu.series.page.holder.HolderRankPageController;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TransformKt {

    public static final List<SeriesAssetsAdapter.ViewModel> seriesAssetsDataNFTToVMList(List<SeriesAssetsData.NFT> list){
        // The list is a Collection, so the capacity is its exact size. Output keeps input order. A
        // null list throws.
        List<SeriesAssetsAdapter.ViewModel> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list,10));
        for (SeriesAssetsData.NFT item : list) {
            result.add(TransformKt.toVM(item));
        }
        return result;
    }
    
    /**
     * Same mapping pattern as above. Output keeps input order, one view model per owner.
     */
    public static final List<HolderRankPageController.Adapter.ViewModel> seriesHolderRankDataOwnerToVMList(List<SeriesHolderRankData.Owner> list){
        List<HolderRankPageController.Adapter.ViewModel> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list,10));
        for (SeriesHolderRankData.Owner item : list) {
            result.add(TransformKt.toVM(item));
        }
        return result;        
    }

    /**
     * A missing base or statistics object, or any null string inside it, becomes "". gm, gmDesc
     * and favorited pass through unchanged, so gmDesc may still be null.
     */
    public static final ContentModule.ViewModel toContentVM(SeriesData seriesData) {
        String banner;
        boolean gm = seriesData.getGm();
        String gmDesc = seriesData.getGmDesc();
        boolean favorited = seriesData.getFavorited();
        SeriesData.Base base = seriesData.getBase();
        String empty = "";
        // For example, a null base gives "" for banner, logo, name and desc alike.
        if (base == null || (banner = base.getBanner()) == null) banner = empty;
        SeriesData.Base base2 = seriesData.getBase();
        String logo;
        if (base2 == null || (logo = base2.getLogo()) == null) logo = empty;
        SeriesData.Base base3 = seriesData.getBase();
        String name;
        if (base3 == null || (name = base3.getName()) == null) name = empty;
        SeriesData.Base base4 = seriesData.getBase();
        String desc;
        if (base4 == null || (desc = base4.getDesc()) == null) desc = empty;
        SeriesData.Statistics statistics = seriesData.getStatistics();
        String issued;
        if (statistics == null || (issued = statistics.getIssued()) == null) issued = empty;
        SeriesData.Statistics statistics2 = seriesData.getStatistics();
        String holder;
        if (statistics2 == null || (holder = statistics2.getHolder()) == null) holder = empty;
        SeriesData.Statistics statistics3 = seriesData.getStatistics();
        String transfer;
        if (statistics3 == null || (transfer = statistics3.getTransfer()) == null) transfer = empty;
        SeriesData.Statistics statistics4 = seriesData.getStatistics();
        String popularity;
        if (statistics4 == null || (popularity = statistics4.getPopularity()) == null) popularity = empty;
        return new ContentModule.ViewModel(banner, logo, gm, gmDesc, favorited, name, desc, issued, holder, transfer, popularity);
    }

    /**
     * A null base or null logo or name becomes "".
     */
    public static final ToolbarModule.ViewModel toToolbarVM(SeriesData seriesData) {
        String logo;
        SeriesData.Base base = seriesData.getBase();
        String seriesName = "";
        if (base == null || (logo = base.getLogo()) == null) logo = "";
        SeriesData.Base base2 = seriesData.getBase();
        if (base2 != null) {
            String name = base2.getName();
            if (name != null) {
                seriesName = name;
            }
        }
        return new ToolbarModule.ViewModel(logo, seriesName);
    }

    public static final HolderRankPageController.Adapter.ViewModel toVM(SeriesHolderRankData.Owner owner) {
        String address = owner.getAddress();
        String avatar = owner.getAvatar();
        long rank = owner.getRank();
        String nickname = owner.getNickname();
        List<String> tagIcons = owner.getTagIcons();
        long holdingCount = owner.getHoldingCount();
        String holdingPercentage = owner.getHoldingPercentage();
        // A null nfts list maps to a null asset list, not an empty one. Each element is cast to
        // Owner.NFT, and any other type throws ClassCastException.
        Iterable nfts = owner.getNfts();
        ArrayList<HolderRankPageController.Adapter.ViewModel.Asset> list = null;
        if (nfts != null) {
            // Capacity is the size when nfts is a Collection, otherwise 10.
            list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(nfts,10));
            for (Object o : nfts) {
                list.add(toVM((SeriesHolderRankData.Owner.NFT) o));
            }
        }
        return new HolderRankPageController.Adapter.ViewModel(address, avatar, rank, nickname, tagIcons, holdingCount, holdingPercentage, list);
    }

    public static final HolderRankPageController.Adapter.ViewModel.Asset toVM(SeriesHolderRankData.Owner.NFT nft) {
        return new HolderRankPageController.Adapter.ViewModel.Asset(nft.getHoldId(), nft.getOverviewImage());
    }

    public static final SeriesAssetsAdapter.ViewModel toVM(SeriesAssetsData.NFT nft) {
        return new SeriesAssetsAdapter.ViewModel(nft.getHoldId(), nft.getOverviewImage(), nft.getTokenId(), nft.getScarcity());
    }
}
