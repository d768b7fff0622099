/*
 * Sidebar page showing a title with an address count above a vertical list of addresses.
 * onCreateView inflates the layout and passes the title view to Bar.fixStatusBarMargin.
 * onViewCreated then binds the views and creates the adapter. reset, selectAddress, setData and
 * addOnItemClickListener all use lateinit fields set there, so they work only after the view has
 * been created.
 */
package com.bilibili.pangu.home.sidebar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.pangu.R
import com.bilibili.pangu.base.ui.BaseFragment
import com.bilibili.pangu.base.ui.SpaceItemDecoration
import com.bilibili.pangu.base.ui.widget.PanguTextView
import com.bilibili.pangu.base.utils.Bar
import com.bilibili.pangu.base.utils.dp2px
import com.bilibili.pangu.data.UserAddresses

class SidebarFragment : BaseFragment() {
    private lateinit var tvMyAddress: PanguTextView

    private lateinit var rvAddress: RecyclerView

    private lateinit var rvAdapter: SidebarAddressAdapter

    private fun bindViews(view: View) {
        tvMyAddress = view.findViewById(R.id.mine_address)
        rvAddress = view.findViewById(R.id.rv_addresses)
    }

    private fun setupRecyclerView() {
        rvAdapter = SidebarAddressAdapter()
        rvAddress.adapter = rvAdapter
        rvAddress.layoutManager = LinearLayoutManager(context)
        // The decoration receives 12 dp converted to pixels for the current context.
        rvAddress.addItemDecoration(SpaceItemDecoration(dp2px(12, context)))
    }

    private fun initView(view: View) {
        bindViews(view)
        // The title shows a count of 0 until setData supplies a real one.
        tvMyAddress.text = getString(R.string.pangu_slide_address_title, 0)
        setupRecyclerView()
    }

    fun reset() {
        // reset returns the title to a count of 0 and also resets the adapter.
        tvMyAddress.text = getString(R.string.pangu_slide_address_title, 0)
        rvAdapter.reset()
    }

    fun selectAddress(index: Int) {
        rvAdapter.select(index)
    }

    fun setData(addresses: UserAddresses) {
        // Only entries with a non-null, non-empty address are counted, while the adapter still
        // receives the full list. For example, three entries with one empty address show a count
        // of 2 over three rows.
        val count = addresses.addresses.count { !it.address.isNullOrEmpty() }
        tvMyAddress.text = getString(R.string.pangu_slide_address_title, count)
        rvAdapter.setData(addresses.addresses)
    }

    fun addOnItemClickListener(listener: (Int) -> Unit) {
        // The listener is handed to the adapter, which receives an Int for each item click.
        rvAdapter.addOnItemClickListener(listener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_slide, container, false)
        Bar.fixStatusBarMargin(view.findViewById(R.id.mine_address))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    companion object {
        const val TAG = "tag_home_sidebar"
    }
}
