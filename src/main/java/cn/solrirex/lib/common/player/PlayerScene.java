/*
 * Marker annotation with no members, kept only in source and dropped at compile time.
 */
package cn.solrirex.lib.common.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PlayerScene {
}
