/*
 * Four values passed as the flag argument of IFragmentShowHide callbacks.
 */
package com.bilibili.pangu.base.ui;

public enum Flag {
    FLAG_PARENT,
    FLAG_PAGER,
    FLAG_LIFECYCLE,
    FLAG_HIDDEN
}
