/*
 * Sends app analytics events through Neurons. Three system events cover startup and active
 * duration, and the duration events accept extra string fields. Click and exposure events cover
 * the login, home, share, profile and asset detail screens. Each method sends one fixed event id
 * and keeps no state.
 */
package com.bilibili.pangu.support

import com.bilibili.lib.neuron.api.Neurons

object WalletReporter {

    // 应用启动上报
    fun reportAppStart() {
        // The boolean is true only in this call and false in every other call here. 1 shl 2 equals
        // 4 and is passed the same way in all three system reports.
        Neurons.report(true, 1 shl 2, "app.active.startup.sys")
    }

    // 应用时长上报
    fun reportAppDuration(extra: Map<String, String> = emptyMap()) {
        // extra defaults to an empty map, so callers may send no fields. The infra variant below
        // takes the same map under a different event id.
        Neurons.report(false, 1 shl 2, "app.active.duration.sys", extra)
    }

    // 应用时长Infra上报
    fun reportAppDurationInfra(extra: Map<String, String> = emptyMap()) {
        Neurons.report(false, 1 shl 2, "app.active.duration-infra.sys", extra)
    }

    // 登录-短信-点击进入短信登录
    fun reportJumpToSmsClick() {
        // Ids starting with login1 belong to the verification page and ids starting with login2 to
        // the SMS page, matching the two exposure reports below.
        Neurons.reportClick(false, "app.login1.message-enter.0.click")
    }

    // 短信页曝光
    fun reportSmsLoginShow() {
        // Exposures go through reportExposure rather than reportClick, and their ids end in show
        // instead of click.
        Neurons.reportExposure(false, "app.login2.0.0.show")
    }

    // 短信页-短信登录-点击
    fun reportSmsLoginClick() {
        Neurons.reportClick(false, "app.login2.message-login.0.click")
    }

    // 验证页曝光
    fun reportQuickLoginShow() {
        Neurons.reportExposure(false, "app.login1.0.0.show")
    }

    // 验证页-快速登录-点击
    fun reportQuickLoginClick() {
        Neurons.reportClick(false, "app.login1.onekey-login.0.click")
    }

    // 登录-Bilibili登录-点击
    fun reportBilibiliOauthClick() {
        Neurons.reportClick(false, "app.login1.bilibili-login.0.click")
    }

    // 首页菜单icon点击
    fun reportMenuClick() {
        Neurons.reportClick(false, "app.home.menu.0.click")
    }

    // 首页TAG区点击
    fun reportHomeTabClick() {
        Neurons.reportClick(false, "app.home.tab.blockscan.click")
    }

    // 首页点击复制text
    fun reportCopyAddressClick() {
        Neurons.reportClick(false, "app.home.address.copy-icon.click")
    }

    // 首页举报图标点击
    fun reportReportClick() {
        Neurons.reportClick(false, "app.home.address.report-button.click")
    }

    // 首页验证图标点击
    fun reportVerifyClick() {
        Neurons.reportClick(false, "app.home.address.kyc-verify.click")
    }

    // web对外分享按钮点击
    fun reportWebShareClick() {
        Neurons.reportClick(false, "app.share1.share-icon.0.click")
    }

    // web对外分享保存按钮点击
    fun reportWebShareAlbumClick() {
        Neurons.reportClick(false, "app.share1.share-floating.album-button.click")
    }

    // 我的页面-退出点击
    fun reportMeExitClick() {
        Neurons.reportClick(false, "app.me.exit.0.click")
    }

    // 我的页面-KYC认证按钮点击
    fun reportMeVerifyClick() {
        Neurons.reportClick(false, "app.me.kyc-verify.0.click")
    }

    // 资产详情页-hash点击
    fun reportDetailTradeHashClick() {
        Neurons.reportClick(false, "app.detail1.asset-detail.hash.click")
    }

    // 资产详情页-合约地址点击
    fun reportDetailContractAddressClick() {
        Neurons.reportClick(false, "app.detail1.asset-detail.contract.click")
    }

    // 资产详情页-详情-稀有度icon点击
    fun reportNftRarityTipClick() {
        Neurons.reportClick(false, "app.detail1.asset-title.rarity-icon.click")
    }
    // ==============   使用资产 ===========

    // 资产详情页-立即使用点击
    fun reportDetailUseClick() {
        // The usage flow reports the button tap here, then reports one of the two choices made in
        // the popup, dodo or bilibili.
        Neurons.reportClick(false, "app.detail1.usage-button.0.click")
    }

    // 资产详情页-立即使用弹框-dodo
    fun reportDetailUseDodoClick() {
        Neurons.reportClick(false, "app.detail1.usage-window.dodo.click")
    }

    // 资产详情页-立即使用弹框-bilibili
    fun reportDetailUseBilibiliClick() {
        Neurons.reportClick(false, "app.detail1.usage-window.bilibili.click")
    }

    // 资产详情页-NFT-下载按钮
    fun reportNftDownloadClick() {
        Neurons.reportClick(false, "app.detail1.download.0.click")
    }
}
