/*
 * Mutable attribute container that converts back to an internal immutable one, passing a
 * deepEquals flag to that conversion.
 */
package com.bilibili.lib.blrouter.internal.incubating;

import com.bilibili.lib.blrouter.MutableAttributeContainer;

public interface InternalMutableAttributeContainer extends MutableAttributeContainer {

    InternalAttributeContainer asImmutable(boolean deepEquals);
}
