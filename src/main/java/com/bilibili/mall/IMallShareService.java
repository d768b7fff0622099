/*
 * init takes the hosting FragmentActivity; shareTo takes a share type string.
 */
package com.bilibili.mall;

import androidx.fragment.app.FragmentActivity;

public interface IMallShareService {

    void init(FragmentActivity activity);

    void shareTo(String shareType);

}
