/*
 * Kept at runtime and allowed only on types, it carries one required string that code reads by
 * reflection.
 */
package retrofit2.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base URL of an API interface, read by {@link com.bilibili.okretro.ServiceGenerator#createService}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BaseUrl {
    String value();
}
