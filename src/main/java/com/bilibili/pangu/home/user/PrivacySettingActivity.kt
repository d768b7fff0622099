/*
 * Loads the user's privacy settings, shows one switch for the public entry and sends changes back
 * to the server. Switch toggles feed a StateFlow that is debounced for 500 ms and collected in the
 * lifecycle scope, so only the last value of a burst reaches updatePublicBili. publicBili holds
 * the last value confirmed by the server. It blocks duplicate updates and is the value the switch
 * falls back to on failure. A settings load that ends without success is retried on the next
 * resume.
 */
package com.bilibili.pangu.home.user

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.coroutineScope
import com.bilibili.pangu.R
import com.bilibili.pangu.base.account.PanguAccount
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.utils.Bar
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@OptIn(FlowPreview::class)
class PrivacySettingActivity : BaseAppCompatActivity() {

    companion object {
        private const val PRIVACY_ID_PUBLIC_BILI = "bilibili.public"
    }

    private lateinit var toolbar: View
    private lateinit var ivBack: View

    private lateinit var layoutPublicBili: View
    private lateinit var switchPublicBili: SwitchCompat

    /**
     * Starts false and is overwritten by the loaded status.
     */
    private var publicBili = false
    private lateinit var publicBiliFlow: MutableStateFlow<Boolean>

    private var settingsRequest: PanguRequest? = null
    private var updateRequest: PanguRequest? = null

    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)
        ivBack = findViewById(R.id.iv_back)

        layoutPublicBili = findViewById(R.id.layout_public_bili)
        switchPublicBili = findViewById(R.id.switch_public_bili)
    }

    private fun setupPublicBiliSwitch(status: Boolean) {
        // Set before the listener is attached, so restoring the loaded state does not push a value
        // into the flow.
        switchPublicBili.isChecked = status
        switchPublicBili.setOnCheckedChangeListener { _, isChecked ->
            publicBiliFlow.value = isChecked
        }
        switchPublicBili.isEnabled = true
        layoutPublicBili.setOnClickListener {
            // A tap anywhere on the row goes through the switch's own click, which fires the same
            // change listener.
            switchPublicBili.performClick()
        }
        // Debounce rapid toggles before sending the update
        publicBiliFlow = MutableStateFlow(status)
        // Example: on, off, on within 500 ms reaches the collector only as the final on. If that
        // equals the confirmed state, updatePublicBili sends nothing.
        publicBiliFlow
            .debounce(500L)
            .onEach {
                updatePublicBili(it)
            }.launchIn(lifecycle.coroutineScope)
    }

    private fun loadSettings() {
        // Only the entry with the public id configures the switch. If no such entry arrives, the
        // switch is never set up and keeps its layout state.
        settingsRequest = PanguAccount.getPrivacySettings({ settingData ->
            settingData?.settings?.forEach {
                if (it.privacyId == PRIVACY_ID_PUBLIC_BILI) {
                    setupPublicBiliSwitch(it.status)
                    publicBili = it.status
                }
            }
        }, {}, true)
    }

    private fun setupBars() {
        Bar.transparentStatusBar(window)
        Bar.transparentNavigationBar(window)
        Bar.fixStatusBarMargin(toolbar)
        ivBack.setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)
        bindViews()
        setupBars()
        loadSettings()
    }

    private fun updatePublicBili(status: Boolean) {
        // Skips the request when the debounced value matches the confirmed state, for example
        // after toggling away and back.
        if (publicBili == status) {
            return
        }
        // A newer value replaces an update that is still in flight.
        updateRequest?.run {
            if (isRequesting()) {
                cancel()
            }
        }
        // On success the confirmed state moves to the sent value. On failure, resetting the switch
        // fires its listener again, but that value equals publicBili, so the following debounced
        // call returns without sending.
        updateRequest = PanguAccount.updatePrivacySetting(
            PRIVACY_ID_PUBLIC_BILI,
            status,
            { publicBili = status },
            {
                // Roll the switch back to the last confirmed state
                switchPublicBili.isChecked = publicBili
            },
            true
        )
    }

    override fun onResume() {
        super.onResume()
        settingsRequest?.let {
            // Reloads only when the last load has finished without success. A pending or
            // successful load is left alone, and nothing happens before the first load has been
            // created.
            if (!it.isRequesting() && !it.isSuccess()) {
                loadSettings()
            }
        }
    }
}
