/*
 * Root of the medal view model tree: an ordered list of pages, each holding MedalItemViewModel
 * entries; the list is stored as passed.
 */
package com.bilibili.pangu.upowertime.medal;

import java.util.List;

/**
 * 勋章内容 ViewModel
 *
 */
public final class MedalContentViewModel {

    private final List<MedalPageViewModel> pages;

    public MedalContentViewModel(List<MedalPageViewModel> pages) {
        this.pages = pages;
    }

    public List<MedalPageViewModel> getPages() {
        return pages;
    }
}
