/*
 * Bundle config step that sets the suspend_decode flag to true.
 */
package cn.solrirex.lib.common.player.player.base

import android.os.Bundle

private object SuspendDecodeConfig: (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        bundle.putBoolean("suspend_decode", true)
    }
}
