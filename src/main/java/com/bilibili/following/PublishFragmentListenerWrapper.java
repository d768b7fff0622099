/*
 * Callbacks for item selection, clearing selection, input focus, scrolling and back presses.
 */
package com.bilibili.following;

public interface PublishFragmentListenerWrapper {

    public void onItemSelect(Object item);

    public void clearSelect();

    public void onInputFocus();

    public void onScorlled();

    public void onBackPress();
}
