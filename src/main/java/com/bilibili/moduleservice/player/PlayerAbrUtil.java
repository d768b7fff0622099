/*
 * Declares a string path query and a separate initialization call that takes no arguments and
 * returns nothing.
 */
package com.bilibili.moduleservice.player;

public interface PlayerAbrUtil {
    String getAbrPath();

    void initAbr();
}
