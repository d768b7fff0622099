/*
 * Constants for the jump service: three distinct status codes named checking, jumped and not
 * jumped, plus the service name string.
 */
package com.bilibili.homepage;

public final class HomePageJumpServiceKt {
    public static final int STATUS_CHECKING = 1;
    public static final int STATUS_JUMPED = 2;
    public static final int STATUS_NOT_JUMPED = 3;
    public static final String HOME_PAGE_JUMP_SERVICE_NAME = "HomePageJumpService";
}
