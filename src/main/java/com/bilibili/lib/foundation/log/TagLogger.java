/*
 * Per-tag logging API with one method group per level; each method returns a TagLogger for
 * chaining, Function0 overloads supply the message as a function instead of a String, and
 * Throwable overloads exist only from warn upward.
 */
package com.bilibili.lib.foundation.log;

import kotlin.jvm.functions.Function0;

public interface TagLogger {

    TagLogger d(Function0<?> msg);
    TagLogger d(String msg);

    TagLogger i(Function0<?> msg);

    TagLogger i(String msg);

    TagLogger w(Function0<?> msg);
    TagLogger w(String msg);
    TagLogger w(Throwable t, String msg);
    TagLogger w(Throwable t, Function0<?> msg);

    TagLogger e(Function0<?> msg);
    TagLogger e(String msg);
    TagLogger e(Throwable t, String msg);
    TagLogger e(Throwable t, Function0<?> msg);

    TagLogger wtf(Function0<?> msg);
    TagLogger wtf(String msg);
    TagLogger wtf(Throwable t, String msg);
    TagLogger wtf(Throwable t, Function0<?> msg);
}
