/*
 * Opens a series page for the item_id extra, wires a SeriesDataLoader to a SeriesViewController
 * and starts the load. An optional attribute extra becomes the initial filter.
 */
package com.bilibili.pangu.series

import android.os.Bundle
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.BaseAppCompatActivity
import com.bilibili.pangu.data.SeriesAssetsFilter

class SeriesActivity : BaseAppCompatActivity() {

    private lateinit var dataLoader: SeriesDataLoader
    private lateinit var viewController: SeriesViewController

    /**
     * The controller handles a back press first; the activity acts only when the controller
     * returns false.
     */
    override fun onBackPressed() {
        if (!viewController.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val root = layoutInflater.inflate(R.layout.activity_series, null, false)
        setContentView(root)

        val target = intent.getStringExtra("item_id")
        if (target.isNullOrEmpty()) {
            finish()
            return
        }

        // bindViewController must come before startLoad, since startLoad uses the lateinit
        // controller it stores.
        dataLoader = SeriesDataLoader(target)
        viewController = SeriesViewController(this)
        viewController.attach(root)
        dataLoader.bindViewController(viewController)
        dataLoader.startLoad()

        // Attribute filter in the form "key/value"
        intent.getStringExtra("attribute")?.split('/')?.takeIf {
            // Only exactly two parts count: "color/red" gives key "color" with value "red", while
            // "a/b/c" or a string with no slash sets no filter.
            it.size == 2
        }?.let {
            viewController.setFilterAttribute(
                listOf(
                    SeriesAssetsFilter().apply {
                        key = it[0]
                        values = mutableListOf(it[1])
                    }
                )
            )
        }
    }
}
