/*
 * Marker annotation with no elements, kept in source only and dropped from compiled classes.
 */
package cn.solrirex.lib.framework.player.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PlayingStateChangedReason {
}
