/*
 * Source-only lint annotation that restricts int level parameters to the five priority constants
 * declared in Loggers.
 */
package com.bilibili.lib.foundation.log;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({Loggers.DEBUG, Loggers.INFO, Loggers.WARN, Loggers.ERROR, Loggers.WTF})
public @interface Level {
}
