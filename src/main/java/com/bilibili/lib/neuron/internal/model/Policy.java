package com.bilibili.lib.neuron.internal.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defines the report policy, report periodically or immediately.
 *
 * @see PolicyKt
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Policy {
}
