/*
 * Carries the result of a Weibo share through a broadcast. It holds a status from StatusCode and
 * three error fields that may be null. Fields are written to and read from a Parcel in the same
 * order.
 */
package com.bilibili.pangu.base.third.weibo

import android.os.Parcel
import android.os.Parcelable

class WeiboRespInfo(
    val status: Int,
    val errorCode: Int?,
    val errorMessage: String?,
    val errorDetail: String?
) : Parcelable {
    /**
     * The share activity sends OK on completion, ERROR on failure or an unknown request, and
     * CANCEL when the user cancels.
     */
    object StatusCode {
        const val STATUS_OK = 0
        const val STATUS_ERROR = 1
        const val STATUS_CANCEL = 2
    }

    /**
     * Fields must be read in the order writeToParcel writes them. readValue returns null when a
     * null errorCode was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()
    ) 

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        // writeValue is used because writeInt cannot write a null errorCode.
        parcel.writeValue(errorCode)
        parcel.writeString(errorMessage)
        parcel.writeString(errorDetail)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WeiboRespInfo> {
        override fun createFromParcel(parcel: Parcel): WeiboRespInfo {
            return WeiboRespInfo(parcel)
        }

        override fun newArray(size: Int): Array<WeiboRespInfo?> {
            return arrayOfNulls(size)
        }
    }

}
