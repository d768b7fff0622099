/*
 * Carries a WeChat SDK answer between components as a Parcelable. The secondary constructor reads
 * the fields in exactly the order writeToParcel writes them, and the CREATOR companion lets
 * Android rebuild instances from a Parcel.
 */
package com.bilibili.pangu.base.third.wechat

import android.os.Parcel
import android.os.Parcelable

/**
 * A WeChat SDK answer, rebroadcast by BaseWXEntryActivity to the sharing request that sent it.
 */
class WechatRespInfo(
    val errCode: Int,
    val errStr: String?,
    val transaction: String?,
    val openId: String?
) : Parcelable {

    /**
     * The read order must match writeToParcel: errCode, errStr, transaction, openId.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(errCode)
        parcel.writeString(errStr)
        parcel.writeString(transaction)
        parcel.writeString(openId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WechatRespInfo> {
        override fun createFromParcel(parcel: Parcel): WechatRespInfo = WechatRespInfo(parcel)

        override fun newArray(size: Int): Array<WechatRespInfo?> = arrayOfNulls(size)
    }
}
