/*
 * Holds the string key for the live inline report service.
 */
package com.bilibili.moduleservice.list;

@SuppressWarnings("WeakerAccess")
public final class IPegasusLiveInlineCardReportServiceKt {
     public static  final  String PEGASUS_LIVE_INLINE_REPORT = "pegasus_live_inline_report";
}
