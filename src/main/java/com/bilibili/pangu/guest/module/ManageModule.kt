/*
 * Turns every BackMessage sent by other modules into the activity's onBackPressed, registering
 * that receiver in onRegister.
 */
package com.bilibili.pangu.guest.module

import androidx.appcompat.app.AppCompatActivity
import com.bilibili.pangu.base.module.Module
import com.bilibili.pangu.guest.message.BackMessage

class ManageModule(private val activity: AppCompatActivity) : Module() {
    override fun onRegister() {
        registerMessageReceiver(BackMessage::class) {
            activity.onBackPressed()
        }
    }

    override fun onUnregister() {
    }
}
