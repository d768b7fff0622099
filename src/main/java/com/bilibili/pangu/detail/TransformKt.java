/*
 * Turns one AssetDetailData into the view models for the information, introduction and properties
 * modules. Each converter reads only the part of the data it needs. Missing nested objects fall
 * back to empty strings, zero, an empty list, or a null view model, and never throw.
 */
package com.bilibili.pangu.detail;

import com.bilibili.pangu.base.utils.DateUtilsKt;
import com.bilibili.pangu.data.AssetDetailData;
import com.bilibili.pangu.data.AssetTxInfo;
import com.bilibili.pangu.data.Attribute;
import com.bilibili.pangu.data.IssueInfo;
import com.bilibili.pangu.data.MetaData;
import com.bilibili.pangu.detail.module.InformationModule;
import com.bilibili.pangu.detail.module.IntroductionModule;
import com.bilibili.pangu.detail.module.PropertiesModule;
import com.bilibili.pangu.support.FormatterKt;

import java.util.ArrayList;
import java.util.List;

public final class TransformKt {
    /**
     * Each string falls back to "" when assetTxInfo is null, its field is null, or the formatter
     * returns null. The short-circuit assignments inside the conditions keep that order of checks.
     */
    public static final InformationModule.ViewModel toInformationVM(AssetDetailData data) {
        String txHash;
        String id;
        String txUrl;
        String contractAddress;
        String address;
        String contractUrl;
        AssetTxInfo assetTxInfo = data.getAssetTxInfo();
        if (assetTxInfo == null || (txHash = assetTxInfo.getTxHash()) == null
                || (id = FormatterKt.formatTradeHash(txHash)) == null) {
            id = "";
        }
        if (assetTxInfo == null || (txUrl = assetTxInfo.getTxLink()) == null) {
            txUrl = "";
        }
        if (assetTxInfo == null || (contractAddress = assetTxInfo.getContractAddress()) == null
                || (address = FormatterKt.formatContractAddress(contractAddress)) == null) {
            address = "";
        }
        if (assetTxInfo == null || (contractUrl = assetTxInfo.getContractLink()) == null) {
            contractUrl = "";
        }
        // txTime is treated as seconds and multiplied by 1000 for the formatter, so with no tx
        // info it formats time 0. The holding duration below uses long integer division that
        // truncates, so 200000 seconds gives 2天.
        String time = DateUtilsKt.toDate((assetTxInfo != null ? assetTxInfo.getTxTime() : 0L) * 1000, "yyyy-MM-dd");
        // hold duration is in seconds, shown in whole days
        String holdingDays = (assetTxInfo != null ? assetTxInfo.getHoldDuration() : 0L) / 60 / 60 / 24 + "天";
        return new InformationModule.ViewModel(id, txUrl, address, contractUrl, time, holdingDays);
    }

    /**
     * Returns null when there is no issue info or the author name is null or empty. Otherwise it
     * pairs the author name with the item description.
     */
    public static final IntroductionModule.ViewModel toIntroductionVM(AssetDetailData data) {
        IntroductionModule.ViewModel viewModel = null;
        IssueInfo issueInfo = data.getIssueInfo();
        if (issueInfo != null) {
            String authorName = issueInfo.getAuthorName();
            if (authorName != null && authorName.length() != 0) {
                viewModel = new IntroductionModule.ViewModel(authorName, data.getItemDescription());
            }
        }
        return viewModel;
    }

    /**
     * Builds one item per attribute, in list order. If the metadata or its attributes are null,
     * the result still has the item id but an empty item list.
     */
    public static final PropertiesModule.ViewModel toPropertiesVM(AssetDetailData data) {
        List<PropertiesModule.ViewModel.Item> items = new ArrayList<>();
        List<Attribute> list;
        MetaData metadata = data.getMetadata();
        if (metadata != null && (list = metadata.getAttributes()) != null) {
            for (Attribute it : list) {
                String traitType = it.getTraitType();
                String value = it.getValue();
                Attribute.TraitDescription traitDesc = it.getTraitDesc();
                String txt;
                // A missing trait description or text becomes "", so the item never gets a null
                // description.
                if (traitDesc == null || (txt = traitDesc.getTxt()) == null) {
                    txt = "";
                }
                Attribute.TraitDescription traitDesc2 = it.getTraitDesc();
                // Only a flag equal to 1 highlights the item. A null description or any other flag
                // value, such as 0 or 2, gives NORMAL.
                PropertiesModule.ViewModel.Item.Flag flag = traitDesc2 != null && traitDesc2.getFlag() == 1L
                        ? PropertiesModule.ViewModel.Item.Flag.HIGHLIGHT
                        : PropertiesModule.ViewModel.Item.Flag.NORMAL;
                items.add(new PropertiesModule.ViewModel.Item(traitType, value, txt, flag));
            }
        }
        return new PropertiesModule.ViewModel(data.getItemId(), items);
    }
}
