/*
 * Creates media and location-list fragments and converts a PublishImageItem into a Parcelable.
 */
package com.bilibili.following;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;

public interface PublishService {

    IMediaFragment newMediaFragment(Object listener, boolean canCrop, boolean handleWebp);

    Fragment newLocationListFragmentInstance(double lat, double lng, PublishFragmentListenerWrapper listener);

    Parcelable transformImages(PublishImageItem object);
}
