package com.bilibili.pangu.support

import android.os.Bundle

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Page manager
 *
 * @param containerId fragment contain view id
 * @param fragmentManager fragmentManager
 */
class PageManager(@IdRes private val containerId: Int, private val fragmentManager: FragmentManager) {
    companion object {
        private const val KEY_CURRENT_FRAGMENT_KEY = "pangu.current.page.fragment.key"
        private const val KEY_CURRENT_FRAGMENT_TAG = "pangu.current.page.fragment.tag"

        private const val TAG_FORMAT = "pangu:main:page:%s"
    }

    private val pages: HashMap<String, SeparatePage> = hashMapOf()
    private var currentKey: String? = null

    /**
     * Add page
     *
     * @param key page key
     * @param pageClass page class
     * @param pageData page data
     */
    fun addPage(key: String, pageClass: Class<out Fragment>, pageData: Bundle?) {
        pages[key] = SeparatePage(pageClass, pageData)
    }

    /**
     * Clear all the pages
     */
    fun clear() {
        // Only the bookkeeping is dropped; fragments already added stay in the fragment manager.
        currentKey = null
        pages.clear()
    }

    /**
     * Create page only
     *
     * @param key page key
     */
    fun createPageNotOpen(key: String): Fragment? {
        val page = pages[key] ?: return null
        val transaction = fragmentManager.beginTransaction()
        val page1 = page.createPageFragment(fragmentManager) ?: return null
        if (!page1.isAdded) {
            transaction.add(containerId, page1, page.tag)
        }
        transaction.hide(page1)
        transaction.commitNowAllowingStateLoss()
        // The shown page stays current, so the next openPage still hides it.
        return page1
    }

    /**
     * Find the page key
     *
     * @param fragment the page fragment
     */
    fun findPageKey(fragment: Fragment): String? = pages.entries
        .find { it.value.fragment == fragment }
        ?.key

    /**
     * Get current page fragment
     */
    fun getCurrentPage(): Fragment? = currentKey?.let { pages[it] }
        ?.findPageFragment(fragmentManager)

    /**
     * Get current page key
     */
    fun getCurrentTag(): String? = currentKey

    /**
     * Try to restore instance state
     *
     * @param state saved instance state
     */
    fun onRestoreInstanceState(state: Bundle) {
        val key = state[KEY_CURRENT_FRAGMENT_KEY] as? String ?: return
        val tag = state[KEY_CURRENT_FRAGMENT_TAG] as? String ?: return
        val targetPage = pages[key]
        // A key no longer registered has its stale fragment removed; pages must be added before
        // restoring.
        if (targetPage == null) removePage(tag)
        currentKey = key
        // A saved tag that differs from the page's current tag means the key now maps to another
        // fragment class, so the old fragment is replaced.
        if (tag != targetPage?.tag) {
            removePage(tag)
            openPage(key)
        }
    }

    /**
     * Try to save instance state
     *
     * @param state instance state
     */
    fun onSaveInstanceState(state: Bundle) {
        val key = currentKey ?: return
        state.putString(KEY_CURRENT_FRAGMENT_KEY, key)
        val targetPage = pages[key]
        if (targetPage != null) {
            state.putString(KEY_CURRENT_FRAGMENT_TAG, targetPage.tag)
        }
    }

    /**
     * Open page
     *
     * @param key The Page key
     */
    fun openPage(key: String): Fragment? {
        val targetPage = pages[key] ?: return null
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(0, 0, 0, 0)
        // The previous page is hidden, not removed, so it keeps its state.
        val prevPage = currentKey?.let { pages[it] }
        if (prevPage != null) {
            prevPage.findPageFragment(fragmentManager)?.let {
                transaction.hide(it)
            }
        }
        val page = targetPage.createPageFragment(fragmentManager) ?: return null
        // A fragment the manager restored under this tag is already added and is only shown.
        if (!page.isAdded) {
            transaction.add(containerId, page, targetPage.tag)
        }
        // Commits synchronously and still runs after state has been saved.
        transaction.show(page).commitNowAllowingStateLoss()
        currentKey = key
        return page
    }

    /**
     * Remove page
     *
     * @param tag The target tag
     */
    fun removePage(tag: String) {
        val pageNeedToRemove = fragmentManager.findFragmentByTag(tag) ?: return
        fragmentManager.beginTransaction().remove(pageNeedToRemove).commitNowAllowingStateLoss()
    }

    interface PageStateListener {
        fun pageAdd()
        fun pageShow()
        fun pageHide()
        fun pageRemove()
    }

    class SeparatePage(private val fragmentClass: Class<out Fragment>, private val arguments: Bundle? = null) {
        /**
         * Page tag
         */
        val tag: String = buildDefaultTag()
            get() {
                // Always holds the default tag, for example "pangu:main:page:HomeFragment" for a
                // class named HomeFragment; pages of the same class share one tag and so one
                // fragment.
                if (!field.isNullOrEmpty()) return field
                return buildDefaultTag()
            }

        /**
         * Page fragment
         */
        var fragment: Fragment? = null
            private set

        /**
         * Build default tag by fragment name
         */
        private fun buildDefaultTag(): String = TAG_FORMAT.format(fragmentClass.simpleName)

        /**
         * Create an instance of this page
         *
         * @param fragmentManager Activity/Fragment fragment manager
         */
        fun createPageFragment(fragmentManager: FragmentManager): Fragment {
            return fragment ?: run {
                // A fragment the manager already holds under this tag is reused; otherwise a new
                // one is made with the no-argument constructor, and any failure becomes a
                // RuntimeException without a cause.
                var page = fragmentManager.findFragmentByTag(tag)
                if (page == null) {
                    page = try {
                        fragmentClass.newInstance()
                    } catch (e: Exception) {
                        throw RuntimeException()
                    }
                    if (page == null) throw RuntimeException()
                    // Arguments go only to newly made fragments.
                    page.arguments = arguments
                }
                fragment = page
                return page
            }
        }

        /**
         * Try to find the page fragment
         */
        fun findPageFragment(fragmentManager: FragmentManager): Fragment? {
            return fragment ?: run {
                val page = fragmentManager.findFragmentByTag(tag)
                // Only looks up and caches; never creates a fragment.
                fragment = page
                page
            }
        }
    }
}
