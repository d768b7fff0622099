package com.bilibili.pangu.upowertime.ticket;

import com.bilibili.pangu.data.TicketList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TransformKt {
    /**
     * Maps fields one-to-one in constructor parameter order; a null item throws
     * NullPointerException.
     */
    public static final TicketViewModel toVM(TicketList.Item item) {
        return new TicketViewModel(item.getTicketImage(), item.getLogoImage(), item.getSubscriptImage(), item.getActivityName(), item.getVenue(), item.getColor(), item.getTokenId(), item.getHoldId(), item.getStubTime());
    }

    public static final List<TicketViewModel> toVMList(TicketList ticketList) {
        Iterable<TicketList.Item> items = ticketList.getTicketList();
        // A null ticket list yields an empty list rather than null.
        if (items == null) {
            return CollectionsKt.emptyList();
        }
        // Capacity is the collection's size, or 10 for other iterables; item order is kept.
        List<TicketViewModel> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
        Iterator<TicketList.Item> it = items.iterator();
        while (it.hasNext()) {
            arrayList.add(TransformKt.toVM(it.next()));
        }
        return arrayList;
    }
}
