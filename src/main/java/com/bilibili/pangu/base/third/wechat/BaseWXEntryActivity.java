/*
 * Activity that receives callbacks from the WeChat open SDK and rebroadcasts each response. On
 * creation and on each new intent, it passes the current intent, together with one shared handler,
 * to the API held by WechatSDKManager. The handler copies the error code, error string,
 * transaction and open id into a WechatRespInfo and sends it under the action and key from
 * WechatConstants.
 */
package com.bilibili.pangu.base.third.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class BaseWXEntryActivity extends Activity {

    private final WXAPIEventHandler handler = new WXAPIEventHandler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatSDKManager.INSTANCE.getApi().handleIntent(getIntent(), handler);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so that later getIntent calls see this one instead of the
        // launch intent.
        setIntent(intent);
        WechatSDKManager.INSTANCE.getApi().handleIntent(intent, handler);
    }

    private final class WXAPIEventHandler implements IWXAPIEventHandler {

        @Override
        public void onResp(final BaseResp response) {
            // A null response is dropped and nothing is broadcast.
            if (null == response) {
                return;
            }

            final WechatRespInfo respInfo = new WechatRespInfo(response.errCode, response.errStr, response.transaction, response.openId);
            final Intent sendIntent = new Intent(WechatConstants.INTENT_ACTION_WECHAT_RESPONSE);
            sendIntent.putExtra(WechatConstants.KEY_WECHAT_RESPONSE_INFO, respInfo);
            sendBroadcast(sendIntent);
        }

        @Override
        public void onReq(final BaseReq req) {

        }
    }
}
