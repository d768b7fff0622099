/*
 * String constants: three tags naming where a protocol dialog is raised from, and the URI of a
 * fake main page in the app's own scheme.
 */
package com.bilibili.homepage;

public final class UserProtocolDialogServiceKt {
    public static final String PROTOCOL_DIALOG_FROM_FAKE_MAIN_PAGE = "FAKE_MAIN_ACTIVITY";
    public static final String PROTOCOL_DIALOG_FROM_FAKE_VIDEO_DETAIL = "FAKE_VIDEO_DETAIL";
    public static final String PROTOCOL_DIALOG_FROM_FAKE_PEGASUS = "FAKE_PEGASUS";
    public static final String FAKE_MAIN_PAGE_URL = "bilibili://main/fake-main-page";
}
