/*
 * Groups the card and inline action handlers for items of type T.
 */
package com.bilibili.following;

public interface IFollowingListAction<T> {


    IListCardAction<T> getCardAction();

    IListInlineAction<T> getInlineAction();
}
