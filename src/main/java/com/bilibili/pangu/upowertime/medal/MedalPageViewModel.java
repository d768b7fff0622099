/*
 * One page of the medal content: the medal items it shows, kept in the order given.
 */
package com.bilibili.pangu.upowertime.medal;

import java.util.List;

/**
 * 勋章页 ViewModel
 *
 */
public final class MedalPageViewModel {

    private final List<MedalItemViewModel> items;

    public MedalPageViewModel(List<MedalItemViewModel> items) {
        this.items = items;
    }

    public List<MedalItemViewModel> getItems() {
        return items;
    }
}
