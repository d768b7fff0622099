/*
 * Constants for the interest selection service: its name string, plus the finished (1) and
 * unfinished (0) states.
 */
package com.bilibili.homepage;

public final class InterestChoseServiceKt {
    public static final String INTEREST_CHOSE_SERVICE_NAME = "InterestChoseService";
    public static final int INTEREST_CHOSE_FINISH = 1;
    public static final int INTEREST_CHOSE_UN_FINISH = 0;
}
