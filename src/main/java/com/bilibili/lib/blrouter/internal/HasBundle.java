/*
 * Extends MutableBundleLike with the backing Bundle, a mutable Bundle, copying, and marking
 * immutable.
 */
package com.bilibili.lib.blrouter.internal;

import android.os.Bundle;

import com.bilibili.lib.blrouter.MutableBundleLike;

public interface HasBundle extends MutableBundleLike {

    HasBundle copyMutable();

    Bundle getBundle();

    Bundle getMutableBundle();

    HasBundle markImmutable();

    void setBundle(Bundle bundle);
}
