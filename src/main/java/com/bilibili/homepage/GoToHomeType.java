/*
 * Source-only marker annotation for the int type passed to the go-home trigger; it is not kept in
 * compiled classes.
 */
package com.bilibili.homepage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GoToHomeType {
}
