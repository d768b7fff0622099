/*
 * Marks parameters that take a play-status key, whose allowed values "ugc", "ogv" and "story"
 * appear both as annotation constants and on Companion.
 */
package com.bilibili.module.account;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SOURCE retention drops the annotation from compiled classes, so it cannot be read by reflection.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public @interface PlayStatusKey {
   final class Companion {
        public static final String STATUS_UGC = "ugc";
        public static final String STATUS_OGV = "ogv";
        public static final String STATUS_STORY = "story";
        static final Companion $$INSTANCE = new Companion();
        private Companion() {
        }
    }
   String STATUS_STORY = "story";
   String STATUS_UGC = "ugc";
   String STATUS_OGV = "ogv";
   Companion companion = Companion.$$INSTANCE;
}
