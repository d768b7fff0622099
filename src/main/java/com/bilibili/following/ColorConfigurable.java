/*
 * Lets a component receive an IPublishColorConfig to style itself.
 */
package com.bilibili.following;

public interface ColorConfigurable {

    void config(IPublishColorConfig configurable);
}
