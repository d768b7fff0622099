/*
 * Adapts a fixed list of pages for a ViewPager, where each page is either an inflated view or a
 * fragment added through a FragmentManager. Fragment adds and removes from instantiateItem and
 * destroyItem are collected in one shared transaction. finishUpdate commits it at once and then
 * runs onInit for the newly added fragment pages. State captured when a fragment is destroyed is
 * kept by tag and reapplied when that tag is created again, and saveState and restoreState carry
 * it across. primaryItem holds the current Fragment or PageController so the previous one can be
 * turned off before the next is turned on.
 */
package com.bilibili.pangu.base.ui.viewpager

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter

@SuppressLint("ContextCast")
class SimplePagerAdapter(private val pages: List<Page>, private val fragmentManager: FragmentManager? = null) : PagerAdapter() {

    /**
     * Live fragments by page tag; a present tag means the page is instantiated, so
     * instantiateFragmentPage skips it and isViewFromObject matches against its view.
     */
    private val fragments = mutableMapOf<String, Fragment>()
    /**
     * Filled when an added fragment is destroyed or by restoreState, and read as initial state on
     * the next creation of the same tag.
     */
    private val savedStates = mutableMapOf<String, Fragment.SavedState>()
    /**
     * Pages added in the open transaction whose onInit has not run yet; destroying one before
     * commit drops it, so onInit never gets a removed fragment.
     */
    private val pendingInitPages = mutableListOf<FragmentPage<Fragment>>()
    /**
     * Opened lazily by the first add or remove and cleared by finishUpdate just before committing.
     */
    private var transaction: FragmentTransaction? = null
    /**
     * Whichever Fragment or PageController was last made primary; null until setPrimaryItem runs.
     */
    private var primaryItem: Any? = null
    private var committing = false

    @SuppressLint("CommitTransaction")
    private fun destroyFragmentPage(page: FragmentPage<*>, container: ViewGroup) {
        // Returns quietly when the tag has no live fragment, so destroying an uninstantiated page
        // is a no-op.
        val fragment = fragments[page.tag] ?: return
        val fragmentManager =  fragmentManager ?: throw IllegalStateException("FragmentManager must not be null.")
        val transaction = transaction ?: fragmentManager.beginTransaction().also { this.transaction = it }
        // Old state is dropped first, so a fragment that was never added leaves no stale state;
        // only an added fragment can have its state saved by the FragmentManager.
        savedStates.remove(page.tag)
        if (fragment.isAdded) {
            val savedState = fragmentManager.saveFragmentInstanceState(fragment)
            savedState?.let { savedStates[page.tag] = it }
        }
        fragments.remove(page.tag)
        transaction.remove(fragment)
        pendingInitPages.remove(page)
    }

    private fun destroyViewPage(page: ViewPage<*>, container: ViewGroup) {
        container.removeView(page.layout)
        page.pageController.detach()
    }

    @SuppressLint("CommitTransaction")
    private fun instantiateFragmentPage(page: FragmentPage<Fragment>, container: ViewGroup) {
        // Skipping live tags means repeated calls for one position never add a second fragment.
        if (fragments[page.tag] == null) {
            // The FragmentManager is only required when no transaction is open yet.
            val transaction = transaction
                    ?: fragmentManager?.beginTransaction().also { this.transaction = it }
                    ?: throw IllegalStateException("FragmentManager must not be null.")
            val fragment = page.getItem.invoke()
            val savedState = savedStates[page.tag]
            savedState?.let { fragment.setInitialSavedState(it) }
            // New fragments start hidden; setPrimaryFragmentPage later shows only the primary one.
            fragment.setMenuVisibility(false)
            fragment.userVisibleHint = false
            fragments[page.tag] = fragment
            // Added by container id, so the container needs a valid id.
            transaction.add(container.id, fragment)
            pendingInitPages.add(page)
        }
    }

    private fun instantiateViewPage(page: ViewPage<PageController>, container: ViewGroup) {
        // The inflated view is cached on the page and reused; it is unhooked from any old parent
        // because a view can have one parent only.
        val view = page.layout ?: LayoutInflater.from(container.context).inflate(page.layoutId, null, false).also { page.layout = it }

        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        container.addView(view)

        // destroyViewPage detaches the controller, so attach and onAttach run again on each
        // re-instantiation but not on a repeat call while attached.
        if (!page.pageController.isAttached()) {
            page.pageController.attach(view)
            page.onAttach?.invoke(page.pageController)
        }
    }

    private fun setPrimaryFragmentPage(page: FragmentPage<*>) {
        val fragment = fragments[page.tag]
        // The fragment is null when its page was not instantiated, which leaves no primary
        // fragment.
        if (fragment != primaryItem) {
            (primaryItem as? PageController)?.setPrimary(false)
            (primaryItem as? Fragment)?.let {
                it.setMenuVisibility(false)
                it.userVisibleHint = false
            }

            fragment?.let {
                it.setMenuVisibility(true)
                it.userVisibleHint = true
            }
            primaryItem = fragment
        }
    }
    private fun setPrimaryViewPage(page: ViewPage<*>) {
        val pageController = page.pageController
        // The equality check keeps repeated calls for the same page from toggling its controller
        // off and on.
        if (pageController != primaryItem) {
            (primaryItem as? PageController)?.setPrimary(false)
            (primaryItem as? Fragment)?.let {
                it.setMenuVisibility(false)
                it.userVisibleHint = false
            }
            pageController.setPrimary(true)
            primaryItem = pageController
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Objects that are not a Page are ignored, while a Page of any other subclass throws.
        val page = obj as? Page ?: return

        when (page) {
            is ViewPage<*> -> destroyViewPage(page, container)
            is FragmentPage<*> -> destroyFragmentPage(page, container)
            else -> throw IllegalStateException("Must use Page or FragmentPage.")
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        // Without pending adds or removes nothing is committed.
        transaction?.let { transaction ->
            if (!committing) {
                // Guards against a nested finishUpdate, e.g. from onInit, committing while a
                // commit is under way.
                committing = true
                // Cleared before committing, so pages instantiated during the commit or in onInit
                // open a new transaction instead of joining this one.
                this@SimplePagerAdapter.transaction = null
                // A snapshot, since onInit may re-enter the adapter and change the list.
                val initPages = pendingInitPages.toList()
                try {
                    transaction.commitNowAllowingStateLoss()
                    for (page in initPages) {
                        // A page destroyed in the meantime is no longer pending and gets no
                        // onInit.
                        if (pendingInitPages.remove(page)) {
                            fragments[page.tag]?.also { page.onInit?.invoke(it) }
                        }
                    }
                } finally {
                    committing = false
                }
                // Commits pages that a nested update instantiated in a fresh transaction.
                if (this@SimplePagerAdapter.transaction != null) finishUpdate(container)
            }
        }
    }

    override fun getCount() = pages.size

    override fun getPageTitle(position: Int) = pages[position].title

    /**
     * Returns the Page itself as the key object that destroyItem, isViewFromObject and
     * setPrimaryItem receive.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]

        when (page) {
            is ViewPage<*> -> instantiateViewPage(page as ViewPage<PageController>, container)
            is FragmentPage<*> -> instantiateFragmentPage(page as FragmentPage<Fragment>, container)
            else -> throw IllegalStateException("Must use Page or FragmentPage.")
        }

        return page
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        val page = obj as? Page ?: return false

        // A fragment page matches only once its fragment has created a view.
        return when (page) {
            is ViewPage<*> -> view == page.layout
            is FragmentPage<*> -> view == fragments[page.tag]?.view
            else -> false
        }
    }

    /**
     * Keys mirror saveState: "state_" plus the tag for saved states, and the bare tag for fragment
     * references; both maps are emptied first.
     */
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        if (fragmentManager != null && state is Bundle) {
            state.classLoader = loader
            savedStates.clear()
            fragments.clear()
            for (page in pages.filterIsInstance<FragmentPage<*>>()) {
                state.getParcelable<Fragment.SavedState>("state_${page.tag}")?.let {
                    savedStates.put(page.tag, it)
                }
                fragmentManager.getFragment(state, page.tag)?.let {
                    // Restored fragments start hidden, as in instantiateFragmentPage, until one is
                    // made primary again.
                    it.setMenuVisibility(false)
                    fragments.put(page.tag, it)
                }
            }
        }
    }

    /**
     * Returns null when there is no FragmentManager, which restoreState then ignores.
     */
    override fun saveState(): Parcelable? {
        return fragmentManager?.let { fragmentManager ->
            Bundle().also { bundle ->
                for (entry in savedStates.entries) {
                    bundle.putParcelable("state_${entry.key}", entry.value)
                }
                for (entry in fragments.entries) {
                    fragmentManager.putFragment(bundle, entry.key, entry.value)
                }
            }
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val page = obj as? Page ?: return
        when (page) {
            is ViewPage<*> -> setPrimaryViewPage(page)
            is FragmentPage<*> -> setPrimaryFragmentPage(page)
            else -> throw IllegalStateException("Must use Page or FragmentPage.")
        }
    }
}
