/*
 * Parcelable holder for one menu entry: an icon as resource-id digits or a URL, a title, a click
 * scheme and a provider name.
 */
package com.bilibili.lib.ui

import android.os.Parcel
import android.os.Parcelable

/**
 * @param integer as resId | url as icon
 */
class MenuInfo(
        val icon: String? = null, //资源ID 或 图标URL
        val title: String? = "", //按钮文字
        val scheme: String? = null, // 菜单点击跳转链接
        val providerName: String? = null
) : Parcelable {
    private constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    /**
     * Fields are written in the same order the private constructor reads them, so both must change
     * together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeString(title)
        parcel.writeString(scheme)
        parcel.writeString(providerName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static CREATOR field, so the companion keeps that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<MenuInfo> {
        override fun createFromParcel(parcel: Parcel): MenuInfo {
            return MenuInfo(parcel)
        }

        override fun newArray(size: Int): Array<MenuInfo?> {
            return arrayOfNulls(size)
        }
    }

}
