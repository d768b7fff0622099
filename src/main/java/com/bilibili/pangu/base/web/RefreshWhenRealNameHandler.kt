package com.bilibili.pangu.base.web

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.account.subscribe.AccountObserver
import com.bilibili.pangu.base.account.subscribe.Topic

/**
 * 实名认证成功后刷新页面
 *
 */
class RefreshWhenRealNameHandler : WebHandler {

    override fun onRegister(context: Context, view: BiliWebView) {
        // Each registration adds a subscription that holds this view and reloads it on every
        // REAL_NAME_SUCCESS, until the registering screen is destroyed.
        val observer = object : AccountObserver {
            override fun onChange(topic: Topic, message: String?) {
                //这里能监听每个需要接收回调的webview,可以根据传入的 view 做判断，如 url 里有就 reload，没有就不刷。省略校验，每次都刷了
                view.reload()
            }
        }
        PanguAccount.subscribe(Topic.REAL_NAME_SUCCESS, observer)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                PanguAccount.unsubscribe(Topic.REAL_NAME_SUCCESS, observer)
            }
        })
    }


    /**
     * This is the stable identifier for this handler type.
     */
    override fun getHandlerId() = HANDLER_ID

    companion object {
        const val HANDLER_ID = "refresh_when_realname"
    }
}
