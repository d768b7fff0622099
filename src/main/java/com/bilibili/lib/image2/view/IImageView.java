/*
 * BiliImageView hands its work to an IImageView, which setHost links back to it. That work covers
 * inflation, attach and detach, touch, setting images and tinting, and getGenericProperties
 * exposes the image layers.
 */
package com.bilibili.lib.image2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The loader-specific half of a BiliImageView. The setters return false when the view should
 * show the image as a plain ImageView.
 */
public interface IImageView {
    void setHost(BiliImageView host);

    void init();

    void inflate(Context context, AttributeSet attrs);

    void onAttach();

    void onDetach();

    String tag();

    boolean onTouchEvent(MotionEvent event);

    boolean setImageURI(Uri uri);

    boolean setImageResource(int resId);

    boolean setImageBitmap(Bitmap bitmap);

    boolean setImageDrawable(Drawable drawable);

    IGenericProperties getGenericProperties();

    String getImageURI();

    void dayNightTint();
}
