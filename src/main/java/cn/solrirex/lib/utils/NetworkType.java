/*
 * Source-only annotation with no members, used to mark network type parameters.
 */
package cn.solrirex.lib.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NetworkType {
}
