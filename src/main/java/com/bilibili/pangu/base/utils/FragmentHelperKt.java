/*
 * Adds a hide operation to the given transaction for every fragment the manager currently lists;
 * nothing is hidden until the caller commits that transaction.
 */
package com.bilibili.pangu.base.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Iterator;

public final class FragmentHelperKt {
    public static final void hideAll(FragmentTransaction fragmentTransaction, FragmentManager fragmentManager) {
        Iterator it = fragmentManager.getFragments().iterator();
        while (it.hasNext()) {
            fragmentTransaction.hide((Fragment) it.next());
        }
    }
}
