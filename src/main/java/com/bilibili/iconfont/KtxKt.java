/*
 * Drawable lookup extensions for Context and for Resources; both pass the resource id to one
 * shared helper.
 */
package com.bilibili.iconfont;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.XmlRes;

import d.a_2;

public final class KtxKt {
    /**
     * The id may be either a drawable or an XML resource, as its two annotations allow.
     */
    public static final Drawable getAppCompatDrawable(Context $this$appCompatDrawable, @DrawableRes @XmlRes int resId) {
        return a_2.b($this$appCompatDrawable, resId);
    }

    public static final Drawable getAppCompatDrawable(Resources $this$appCompatDrawable, @DrawableRes @XmlRes int resId) {
        // A Resources object is first turned into a context through InflateContext, so the same
        // helper can be called.
        return a_2.b(InflateContext.Companion.obtain($this$appCompatDrawable), resId);
    }
}
