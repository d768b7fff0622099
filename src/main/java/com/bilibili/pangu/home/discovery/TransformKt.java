/*
 * Maps discovery data items to the view models of the four page controllers, field by field, and
 * offers list versions that map each item in order. Newest items are the only ones that also turn
 * their activity page into an action, through ActivityPageKt.buildAction.
 */
package com.bilibili.pangu.home.discovery;

import com.bilibili.pangu.data.ActivityPageKt;
import com.bilibili.pangu.data.AllSeriesData;
import com.bilibili.pangu.data.FavoriteSeriesData;
import com.bilibili.pangu.data.HotSeriesData;
import com.bilibili.pangu.data.NewestSeriesData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TransformKt {

    /**
     * The constructor arguments are positional, so their order here must match the ViewModel's
     * parameter order.
     */
    public static final NewestPageController.ViewModel toNewestVM(NewestSeriesData.Item item) {
        return new NewestPageController.ViewModel(item.getItemId(), item.getImg(), item.getName(), item.getIssueCount(), ActivityPageKt.buildAction(item.getActPage()));
    }

    /**
     * Rank, issue time, minted and holder counts and diff are copied as they come, with no
     * formatting.
     */
    public static final HottestPageController.ViewModel toHottestVM(HotSeriesData.Item item) {
        return new HottestPageController.ViewModel(item.getItemId(), item.getImg(), item.getRank(), item.getName(), item.getIssueTime(), item.getMintedCount(), item.getHolderCount(), item.getDiff());
    }

    public static final CollectionPageController.ViewModel toCollectionVM(FavoriteSeriesData.Item item) {
        return new CollectionPageController.ViewModel(item.getItemId(), item.getImg(), item.getName(), item.getIssueCount(), item.getGmCount(), item.getGmStatus());
    }

    public static final AllPageController.ViewModel toAllVM(AllSeriesData.Item item) {
        return new AllPageController.ViewModel(item.getItemId(), item.getImg(), item.getName(), item.getFavorited());
    }

    /**
     * The output has one view model per input item, in the same order, and an empty list yields an
     * empty list. Because a List is a Collection, collectionSizeOrDefault returns its size, so the
     * default of 10 never applies here.
     */
    public static final List<NewestPageController.ViewModel> toNewestVMList(List<NewestSeriesData.Item> list) {
        ArrayList<NewestPageController.ViewModel> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<NewestSeriesData.Item> it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(TransformKt.toNewestVM(it.next()));
        }
        return arrayList;
    }

    public static final List<HottestPageController.ViewModel> toHottestVMList(List<HotSeriesData.Item> list) {
        ArrayList<HottestPageController.ViewModel> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<HotSeriesData.Item> it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(TransformKt.toHottestVM(it.next()));
        }
        return arrayList;
    }

    public static final List<CollectionPageController.ViewModel> toCollectionVMList(List<FavoriteSeriesData.Item> list) {
        ArrayList<CollectionPageController.ViewModel> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<FavoriteSeriesData.Item> it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(TransformKt.toCollectionVM(it.next()));
        }
        return arrayList;
    }

    /**
     * As with the other list mappers, a null element reaches the single-item mapper and fails on
     * its first getter.
     */
    public static final List<AllPageController.ViewModel> toAllVMList(List<AllSeriesData.Item> list) {
        ArrayList<AllPageController.ViewModel> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator<AllSeriesData.Item> it = list.iterator();
        while (it.hasNext()) {
            arrayList.add(TransformKt.toAllVM(it.next()));
        }
        return arrayList;
    }
}
