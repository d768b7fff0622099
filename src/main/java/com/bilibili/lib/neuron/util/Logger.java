/*
 * Declares a logging sink with a plain and a format variant for each level from verbose to error.
 * d and w also accept a Function0 that returns the text, and e can carry a Throwable.
 */
package com.bilibili.lib.neuron.util;

import kotlin.jvm.functions.Function0;

/**
 * Log sink bound through NeuronLog; the delegate hands one in (getLogger).
 */
public interface Logger {
    void v(String tag, String text);

    void vfmt(String tag, String text, Object... objs);

    void d(String tag, String text);

    void d(String tag, Function0<?> text);

    void dfmt(String tag, String text, Object... objs);

    void i(String tag, String text);

    void ifmt(String tag, String text, Object... objs);

    void w(String tag, String text);

    void w(String tag, Function0<?> text);

    void wfmt(String tag, String text, Object... objs);

    void e(String tag, String text);

    void e(String tag, String text, Throwable t);

    void efmt(String tag, String text, Object... objs);
}
