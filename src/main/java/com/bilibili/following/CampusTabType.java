/*
 * Tab kinds passed to ICampusTabNotice's callbacks, including an Error case.
 */
package com.bilibili.following;

public enum CampusTabType {
    Home,
    Dynamic,
    Error
}
