/*
 * Source-only marker annotation with no members; it is discarded after compilation.
 */
package cn.solrirex.lib.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AudioFocusGain {
}
