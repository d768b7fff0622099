/*
 * Extends the public module type with maybeCreate and a getter that returns the internal,
 * parcelable attribute container.
 */
package com.bilibili.lib.blrouter.internal.incubating;

public interface InternalModule extends com.bilibili.lib.blrouter.Module {
    InternalModule maybeCreate();

    InternalAttributeContainer getAttributes();
}
