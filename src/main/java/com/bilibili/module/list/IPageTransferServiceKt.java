/*
 * Holds the route name string for the page transfer service.
 */
package com.bilibili.module.list;

public final class IPageTransferServiceKt {
    public static final String PAGE_TRANSFER_SERVICE = "page_transfer_service";
}
