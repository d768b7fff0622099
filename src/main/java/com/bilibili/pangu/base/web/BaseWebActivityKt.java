/*
 * Holds only one private request-code constant, 0xFF, which is 255.
 */
package com.bilibili.pangu.base.web;

public final class BaseWebActivityKt {

    private static final int REQUEST_SELECT_FILE = 0xFF;
}
