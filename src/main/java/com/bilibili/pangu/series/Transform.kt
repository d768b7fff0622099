/*
 * Maps series response models to the view models of the series content, toolbar, holder-rank and
 * asset screens, applying null defaults field by field in each function.
 */
package com.bilibili.pangu.series

import com.bilibili.pangu.data.SeriesAssetsData
import com.bilibili.pangu.data.SeriesData
import com.bilibili.pangu.data.SeriesHolderRankData
import com.bilibili.pangu.series.module.ContentModule
import com.bilibili.pangu.series.module.ToolbarModule
import com.bilibili.pangu.series.page.asset.SeriesAssetsAdapter
import com.bilibili.pangu.series.page.holder.HolderRankPageController

// Output keeps input order.
fun List<SeriesAssetsData.NFT>.seriesAssetsDataNFTToVMList() = map { it.toVM() }

/**
 * Same mapping pattern as above. Output keeps input order, one view model per owner.
 */
fun List<SeriesHolderRankData.Owner>.seriesHolderRankDataOwnerToVMList() = map { it.toVM() }

/**
 * A missing base or statistics object, or any null string inside it, becomes "". gm, gmDesc
 * and favorited pass through unchanged, so gmDesc may still be null.
 */
fun SeriesData.toContentVM() = ContentModule.ViewModel(
    base?.banner ?: "", base?.logo ?: "", gm, gmDesc, favorited, base?.name ?: "", base?.desc ?: "",
    statistics?.issued ?: "", statistics?.holder ?: "", statistics?.transfer ?: "", statistics?.popularity ?: ""
)

/**
 * A null base or null logo or name becomes "".
 */
fun SeriesData.toToolbarVM() = ToolbarModule.ViewModel(base?.logo ?: "", base?.name ?: "")

// A null nfts list maps to a null asset list, not an empty one.
fun SeriesHolderRankData.Owner.toVM() = HolderRankPageController.Adapter.ViewModel(
    address, avatar, rank, nickname, tagIcons, holdingCount, holdingPercentage, nfts?.map { it.toVM() }
)

/**
 * holdId and overviewImage pass through as they are, nulls included.
 */
fun SeriesHolderRankData.Owner.NFT.toVM() = HolderRankPageController.Adapter.ViewModel.Asset(holdId, overviewImage)

/**
 * A null holdId, overviewImage or tokenId becomes ""; scarcity passes through unchanged.
 */
fun SeriesAssetsData.NFT.toVM() =
    SeriesAssetsAdapter.ViewModel(holdId.orEmpty(), overviewImage.orEmpty(), tokenId.orEmpty(), scarcity)
