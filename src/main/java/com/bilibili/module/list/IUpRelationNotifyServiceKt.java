/*
 * Holds the service name string for up relation notifications.
 */
package com.bilibili.module.list;

public final class IUpRelationNotifyServiceKt {
    public static final String UP_RELATION_SERVICE = "up_relation_notify";
}
