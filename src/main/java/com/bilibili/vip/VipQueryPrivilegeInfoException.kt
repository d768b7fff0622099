/*
 * Sealed exception for a failed privilege-info query, carrying an optional message.
 */
package com.bilibili.vip

sealed class VipQueryPrivilegeInfoException : Exception() {
    class QueryPrivilegeInfoException(override val message: String?) :
            VipQueryPrivilegeInfoException()
}
