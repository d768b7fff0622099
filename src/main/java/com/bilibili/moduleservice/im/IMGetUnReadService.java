/*
 * Gives an unread count and a boolean switch looked up by title.
 */
package com.bilibili.moduleservice.im;

@SuppressWarnings("WeakerAccess")
public interface IMGetUnReadService {
    int getUnReadNum();

    boolean getIMSwitch(String imTitle);
}
