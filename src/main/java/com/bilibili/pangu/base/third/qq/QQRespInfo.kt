/*
 * Carries the result of a QQ share inside a broadcast as a Parcelable: a status taken from
 * StatusCode plus an optional error code, message and detail. writeToParcel writes the fields in
 * the same order the Parcel constructor reads them, and the two must stay in step.
 */
package com.bilibili.pangu.base.third.qq

import android.os.Parcel
import android.os.Parcelable

class QQRespInfo(
    val status: Int,
    val errorCode: Int?,
    val errorMessage: String?,
    val errorDetail: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeValue(errorCode)
        parcel.writeString(errorMessage)
        parcel.writeString(errorDetail)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * QQShareActivity fills status with these values: OK on completion, CANCEL on cancel, ERROR on
     * error, warning or an unknown share type.
     */
    object StatusCode {
        const val STATUS_OK = 0
        const val STATUS_ERROR = 1
        const val STATUS_CANCEL = 2
    }

    companion object CREATOR : Parcelable.Creator<QQRespInfo> {
        override fun createFromParcel(parcel: Parcel): QQRespInfo {
            return QQRespInfo(parcel)
        }

        override fun newArray(size: Int): Array<QQRespInfo?> {
            return arrayOfNulls(size)
        }
    }
}
