package com.bilibili.pangu.base.ui

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's activities.
 */
open class BaseAppCompatActivity : AppCompatActivity()
