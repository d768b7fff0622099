/*
 * One medal entry: its image URL, its name and the sub-items for its variants.
 * SameMedalDialog.setData shows the image and name in its header and lists the sub-items.
 */
package com.bilibili.pangu.upowertime.medal;

import java.util.List;

/**
 * 勋章条目 ViewModel
 *
 */
public final class MedalItemViewModel {

    private final String image;
    private final String name;
    private final List<MedalSubItemViewModel> subItems;

    public MedalItemViewModel(String image, String name, List<MedalSubItemViewModel> subItems) {
        this.image = image;
        this.name = name;
        this.subItems = subItems;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public List<MedalSubItemViewModel> getSubItems() {
        return subItems;
    }
}
