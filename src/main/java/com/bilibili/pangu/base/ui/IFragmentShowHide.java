/*
 * Callbacks for a fragment being shown or hidden, each tagged with a Flag.
 */
package com.bilibili.pangu.base.ui;

public interface IFragmentShowHide {
    void onFragmentShow(Flag flag);

    void onFragmentHide(Flag flag);
}
