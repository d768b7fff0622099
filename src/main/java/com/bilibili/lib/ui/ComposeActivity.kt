package com.bilibili.lib.ui

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bilibili.droid.text.LimitTextSizeUtil
import com.bilibili.lib.ui.util.MultipleThemeUtils

/**
 * Allow us to populate an activity with a [Fragment] in generic way.
 * The [Fragment] class name must be given as a *non-blank* `"fragment"` extra of the [Intent],
 * with an optional `"fragment_args"` [Bundle] extra as the arguments of the [Fragment].
 *
 * Use [createIntent] to build such an [Intent].
 */
class ComposeActivity : AppCompatActivity() {

    /**
     * Night mode is set on the delegate before onCreate runs, so the first inflation already uses
     * the chosen theme.
     */
    init {
        delegate.setLocalNightMode(MultipleThemeUtils.getCurrentNightMode(this))
    }

    override fun getResources(): Resources = LimitTextSizeUtil.limitTextSize(super.getResources())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the FragmentManager restores the fragment itself; adding another here
        // would stack a duplicate on top.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val action = intent.getStringExtra(ARG_FRAGMENT)
            // A missing or blank extra throws IllegalArgumentException and aborts the launch.
            require(!action.isNullOrBlank()) { "The specified Fragment class name is empty!" }
            val fragment: Fragment = supportFragmentManager.fragmentFactory
                .instantiate(classLoader, action)
            // Stays null when no "fragment_args" extra was given.
            fragment.arguments = intent.extras?.getBundle(ARG_FRAGMENT_ARGUMENTS)
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs after super so the fragments receive the result and PermissionsChecker sees it too.
        PermissionsChecker.onPermissionResult(requestCode, permissions, grantResults)
    }

    companion object {
        private const val ARG_FRAGMENT = "fragment"
        private const val ARG_FRAGMENT_ARGUMENTS = "fragment_args"

        @JvmStatic
        fun createIntent(context: Context, fragmentClazz: Class<out Fragment>, args: Bundle?) = Intent(context, ComposeActivity::class.java)
            .putExtra(ARG_FRAGMENT, fragmentClazz.name)
            .putExtra(ARG_FRAGMENT_ARGUMENTS, args)
    }
}
