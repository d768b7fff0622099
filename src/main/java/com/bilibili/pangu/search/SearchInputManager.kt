/*
 * Drives the search box. Typed text feeds `queryFlow`, whose debounced values run automatic
 * searches, while the keyboard's search action runs an immediate manual search. Results, "not
 * found" and an emptied box are routed to the linked `SearchResultManager` and
 * `SearchHistoryManager`. A hit shows results and hides history, and empty text does the reverse.
 * The flow collection runs in the coroutine scope of the view context's lifecycle.
 */
package com.bilibili.pangu.search

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.coroutineScope
import com.bilibili.pangu.R
import com.bilibili.pangu.base.api.PanguRequest
import com.bilibili.pangu.base.api.toast
import com.bilibili.pangu.base.ui.showPanguToast
import com.bilibili.pangu.base.utils.ContextUtilsKt
import com.bilibili.pangu.base.utils.KeyboardHelperKt
import com.bilibili.pangu.net.WalletApiService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SearchInputManager {

    companion object {
        /**
         * The error code that `search` shows as "no result" instead of a toast.
         */
        const val NOT_FOUND_ERROR_CODE = 12010022
    }

    /**
     * Starts empty, and the filter drops empty values, so no search runs before typing.
     */
    private val queryFlow = MutableStateFlow("")
    /**
     * The last request issued, kept so the next search can cancel it while it is still running.
     */
    private var request: PanguRequest? = null

    private lateinit var etInput: EditText
    private lateinit var ivClean: View

    private var searchHistoryManager: SearchHistoryManager? = null
    private var searchResultManager: SearchResultManager? = null

    fun link(searchResultManager: SearchResultManager, searchHistoryManager: SearchHistoryManager) {
        this.searchResultManager = searchResultManager
        this.searchHistoryManager = searchHistoryManager
    }

    fun bind(view: View) {
        etInput = view.findViewById(R.id.et_input)
        ivClean = view.findViewById(R.id.iv_clean)

        view.setOnClickListener {
            showKeyboard()
        }

        ivClean.setOnClickListener {
            // Clearing fires `afterTextChanged` with empty text, which hides results and shows
            // history.
            etInput.setText(null)
        }

        // Search automatically once typing pauses. A cleared box passes at once, so the same
        // query typed again after it is searched again.
        queryFlow.debounce { if (it.isEmpty()) 0L else 1000L }
            .distinctUntilChanged()
            .filter { it.isNotEmpty() }
            .onEach {
                // Automatic searches pass false, so they only show results and never jump to the
                // guest page.
                search(it, false)
            }
            .launchIn(ContextUtilsKt.getLifecycle(view.context).coroutineScope)

        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                val text = editable?.toString()
                if (text.isNullOrEmpty()) {
                    ivClean.visibility = View.GONE
                    searchResultManager?.hide()
                    searchHistoryManager?.showHistory()
                } else {
                    ivClean.visibility = View.VISIBLE
                }
                // A null editable is stored as an empty string, which passes the debounce at once.
                queryFlow.value = text ?: ""
            }
        })
        etInput.setOnEditorActionListener { v, actionId, _ ->
            val inputString = v.text.toString()
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty value is emitted immediately and supersedes any pending debounced text.
                // For example, if the user types "abc" and presses search within a second, only
                // the manual search runs.
                queryFlow.value = ""
                if (inputString.isEmpty()) {
                    v.context.showPanguToast(R.string.pangu_search_input_empty)
                } else {
                    search(inputString, true)
                    hideKeyboard()
                }
                // Returning true consumes the search action. Other actions hide the keyboard and
                // return false so their default handling continues.
                true
            } else {
                hideKeyboard()
                false
            }
        }
    }

    private fun search(inputString: String, manualTrigger: Boolean) {
        request?.apply {
            if (isRequesting()) {
                cancel()
            }
        }
        request = WalletApiService.get().search(inputString, {
            if (!it.exist) {
                searchResultManager?.showHasNotResult()
            } else {
                // A manual search with `resultType` 1 both shows the result and jumps to the guest
                // page, using the typed text as the address. Every other case only shows the
                // result.
                if (manualTrigger && it.resultType == 1) {
                    searchResultManager?.showResult(it, inputString)
                    searchResultManager?.saveAndJump2Guest(it.avatar, it.userId, inputString)
                } else {
                    searchResultManager?.showResult(it, inputString)
                }
            }
            searchHistoryManager?.hide()
        }, {
            // The error may be null. A null error does not match the code and is passed to
            // `toast`.
            if (it?.code == NOT_FOUND_ERROR_CODE) {
                searchResultManager?.showHasNotResult()
                searchHistoryManager?.hide()
            } else {
                it.toast()
            }
        }, false)
    }

    /**
     * Does the same as emptying the box, but leaves the input text untouched.
     */
    fun reset() {
        searchResultManager?.hide()
        searchHistoryManager?.showHistory()
    }

    fun hideKeyboard() {
        KeyboardHelperKt.hideKeyboard(etInput)
    }

    fun showKeyboard() {
        KeyboardHelperKt.showKeyboard(etInput)
    }
}
