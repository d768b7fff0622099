/*
 * Sealed set of singleton exceptions for the payment-cancel, pay-tips-cancel and pay-tips-continue
 * outcomes.
 */
package com.bilibili.vip

sealed class VipPaymentCombineException : Exception() {
    object PaymentCancel : VipPaymentCombineException()
    object PayTipsCancel : VipPaymentCombineException()
    object PayTipsContinue : VipPaymentCombineException()
}
