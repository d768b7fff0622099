/*
 * One variant of a medal: diffAttr is the text SameMedalDialog fills into its row label, and
 * holdId is the id sent to the detail route when that row is tapped.
 */
package com.bilibili.pangu.upowertime.medal;

/**
 * 勋章二级条目 ViewModel
 *
 */
public final class MedalSubItemViewModel {

    private final String holdId;
    private final String diffAttr;

    public MedalSubItemViewModel(String holdId, String diffAttr) {
        this.holdId = holdId;
        this.diffAttr = diffAttr;
    }

    public String getDiffAttr() {
        return diffAttr;
    }

    public String getHoldId() {
        return holdId;
    }
}
