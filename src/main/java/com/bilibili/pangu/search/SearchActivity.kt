/*
 * Search screen that hosts three managers, one each for the input bar, the results area and the
 * history area, and links them to each other. The activity itself only binds views, makes the
 * system bars transparent and closes when cancel is tapped. The keyboard is requested on every
 * resume.
 */
package com.bilibili.pangu.search

import android.os.Bundle
import android.view.View
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar

class SearchActivity : BaseAppCompatActivity() {

    private lateinit var root: View
    private lateinit var searchBar: View
    private lateinit var tvCancel: PanguTextView

    private lateinit var containerSearchResult: View
    private lateinit var containerSearchHistory: View

    private val inputManager = SearchInputManager()
    private val resultManager = SearchResultManager()
    private val historyManager = SearchHistoryManager()

    private fun bindViews() {
        root = findViewById(R.id.root)
        searchBar = findViewById(R.id.search_bar)
        tvCancel = findViewById(R.id.tv_cancel)
        containerSearchResult = findViewById(R.id.container_search_result)
        containerSearchHistory = findViewById(R.id.container_search_history)
    }

    private fun setupSystemBars() {
        Bar.transparentStatusBar(window)
        Bar.transparentNavigationBar(window)
        Bar.paddingByNavBar(root)
    }

    private fun initListeners() {
        tvCancel.setOnClickListener { finish() }
    }

    /**
     * Every manager gets its view before any links are made, and the input manager's reset runs
     * last, after all links are in place.
     */
    private fun setupManagers() {
        // bind
        inputManager.bind(searchBar)
        resultManager.bind(containerSearchResult)
        historyManager.bind(containerSearchHistory)
        // link
        inputManager.link(resultManager, historyManager)
        resultManager.link(historyManager)
        historyManager.link(resultManager)
        // reset
        inputManager.reset()
    }

    /**
     * bindViews has to follow setContentView, and setupManagers reads the bound lateinit fields,
     * which would throw if they were read before assignment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        bindViews()
        setupSystemBars()
        initListeners()
        setupManagers()
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the screen, not only the first, so the keyboard is
        // requested each time.
        inputManager.showKeyboard()
    }
}
