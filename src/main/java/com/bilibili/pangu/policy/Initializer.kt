/*
 * Gates work on privacy-policy consent, stored as a shared-preferences boolean that defaults to
 * false. Actions run at once when consent is stored and otherwise queue in memory. Storing consent
 * does not drain the queue; notifyUserAgreePolicy must be called for that.
 */
package com.bilibili.pangu.policy

import com.bilibili.pangu.base.foundation.PanguFoundation

private const val KEY_PRIVACY_POLICY = "key_privacy_policy"
const val PRIVACY_POLICY_TAG = "PrivacyPolicy"

private val pendingActions: MutableList<() -> Unit> by lazy { mutableListOf() }

/**
 * 须在用户同意隐私政策的前提下执行的操作
 */
fun doAfterAgreePolicy(action: () -> Unit) {
    if (isUserAgreePolicy()) {
        action()
    } else {
        pendingActions.add(action)
    }
}

/**
 * 查看用户是否已同意隐私政策
 */
fun isUserAgreePolicy(): Boolean = PanguFoundation.sp.getBoolean(KEY_PRIVACY_POLICY, false)

/**
 * 通知用户已同意隐私政策并开始执行收集的操作序列
 */
fun notifyUserAgreePolicy() {
    pendingActions.forEach { it.invoke() }
    // Clearing only after the loop means each queued action runs once.
    pendingActions.clear()
}

/**
 * 设置用户是否同意隐私政策
 */
fun setUserAgreePolicy(agree: Boolean) {
    PanguFoundation.sp.edit().putBoolean(KEY_PRIVACY_POLICY, agree).apply()
}
