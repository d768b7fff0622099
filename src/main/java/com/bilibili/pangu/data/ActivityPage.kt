/*
 * Holds where an activity page leads, bound by fastjson from the page_type, app_name and page_url
 * keys. buildAction reads these fields to choose what happens on a click.
 */
package com.bilibili.pangu.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class ActivityPage {

    /**
     * h5：静态网页
     * app：检查app是否安装，是则拉起app，否则显示toast
     * upc：应用内页面
     * browser：打开浏览器
     */
    @JSONField(name = "page_type")
    var pageType = ""

    /**
     * type为app时的应用名称
     */
    @JSONField(name = "app_name")
    var appName = ""

    /**
     * 地址链接
     */
    @JSONField(name = "page_url")
    var pageUrl = ""

    /**
     * pageType is matched against these four values, and any other value yields no action.
     */
    companion object {
        const val TYPE_H5 = "h5"
        const val TYPE_APP = "app"
        const val TYPE_UPC = "upc"
        const val TYPE_BROWSER = "browser"
    }
}
