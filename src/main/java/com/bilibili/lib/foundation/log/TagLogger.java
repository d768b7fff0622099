package com.bilibili.lib.foundation.log;

import functions.Callback;

/**
 * Methods return a TagLogger for chaining. Callback overloads defer building the message, and only
 * w, e and wtf take a Throwable.
 */
public interface TagLogger {

    TagLogger d(Callback<?> msg);
    TagLogger d(String msg);

    TagLogger i(Callback<?> msg);

    TagLogger i(String msg);

    TagLogger w(Callback<?> msg);
    TagLogger w(String msg);
    TagLogger w(Throwable t, String msg);
    TagLogger w(Throwable t, Callback<?> msg);

    TagLogger e(Callback<?> msg);
    TagLogger e(String msg);
    TagLogger e(Throwable t, String msg);
    TagLogger e(Throwable t, Callback<?> msg);

    TagLogger wtf(Callback<?> msg);
    TagLogger wtf(String msg);
    TagLogger wtf(Throwable t, String msg);
    TagLogger wtf(Throwable t, Callback<?> msg);
}
