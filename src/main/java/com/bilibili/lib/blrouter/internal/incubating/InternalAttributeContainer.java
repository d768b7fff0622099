/*
 * Adds Parcelable support, a string-to-string map view of the attributes, and conversion to a
 * mutable container on top of the public attribute container.
 */
package com.bilibili.lib.blrouter.internal.incubating;

import android.os.Parcelable;

import com.bilibili.lib.blrouter.AttributeContainer;

import java.util.Map;

public interface InternalAttributeContainer extends AttributeContainer, Parcelable {

    Map<String, String> getAttributesMap();
    InternalMutableAttributeContainer getAsMutable();
}
