/*
 * Immutable pair of a medal group's item id and display name, both stored as given without checks.
 */
package com.bilibili.pangu.upowertime.medal;

/**
 * 勋章组 ViewModel
 *
 */
public final class MedalGroupViewModel {

    private final String itemId;
    private final String name;

    public MedalGroupViewModel(String itemId, String name) {
        this.itemId = itemId;
        this.name = name;
    }

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }
}
