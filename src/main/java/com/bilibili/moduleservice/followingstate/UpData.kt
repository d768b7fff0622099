/*
 * Immutable value pairing an up ID with its isAtten flag.
 */
package com.bilibili.moduleservice.followingstate

data class UpData(val upId: Long, val isAtten: Boolean)
