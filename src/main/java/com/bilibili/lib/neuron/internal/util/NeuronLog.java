/*
 * Routes library logging to a Logger installed through INSTANCE.bindLogger, with all state held in
 * static fields shared by every caller. Each method first drops the message when mute is set and
 * also does nothing while no logger is bound. The debug flag selects the level for the debug and
 * verbose calls. Without debug, d and dfmt go out as warnings, while v and vfmt go out as info, so
 * their output stays visible at higher thresholds. The e, i, w and their formatted forms ignore
 * debug.
 */
package com.bilibili.lib.neuron.internal.util;

import com.bilibili.lib.neuron.util.Logger;

import kotlin.jvm.functions.Function0;

import java.util.Arrays;

public final class NeuronLog {

    public static final NeuronLog INSTANCE = new NeuronLog();
    private static Logger log;
    private static boolean debug;
    private static boolean mute;


    /**
     * All three values replace the previous ones. Passing a null logger silences output just as
     * mute does.
     */
    public final void bindLogger(final boolean debug, final boolean mute, final Logger logger) {
        NeuronLog.debug = debug;
        NeuronLog.mute = mute;
        log = logger;
    }

    public static final void dfmt(String tag, String text, Object... objs) {
        if (mute)
            return;
        if (debug) {
            // The field is read once into a local, so the null check and the call use the same
            // reference even if bindLogger runs concurrently.
            Logger logger = log;
            if (logger != null) {
                // The arguments are passed on as a copy of the varargs array.
                logger.dfmt(tag, text, Arrays.copyOf(objs, objs.length));
            }
        } else {
            Logger logger = log;
            if (logger != null) {
                logger.wfmt(tag, text, Arrays.copyOf(objs, objs.length));
            }
        }
    }

    public static final void e(String tag, String text, Throwable t) {
        if (mute)
            return;
        Logger logger = log;
        if (logger != null) {
            logger.e(tag, text, t);
        }
    }

    public static final void efmt(String tag, String text, Object... objs) {
        if (mute)
            return;
        Logger logger = log;
        if (logger != null) {
            logger.efmt(tag, text, Arrays.copyOf(objs, objs.length));
        }
    }

    public static final void i(String tag, String text) {
        if (mute)
            return;
        Logger logger = log;
        if (logger != null) {
            logger.i(tag, text);
        }
    }

    public static final void ifmt(String tag, String text, Object... objs) {
        if (mute)
            return;
        Logger logger = log;
        if (logger != null) {
            logger.ifmt(tag, text, Arrays.copyOf(objs, objs.length));
        }
    }

    public static final void v(String tag, String text) {
        if (mute)
            return;
        if (debug) {
            Logger logger = log;
            if (logger != null) {
                logger.v(tag, text);
            }
        } else {
            Logger logger = log;
            if (logger != null) {
                logger.i(tag, text);
            }
        }
    }

    public static final void vfmt(String tag, String text, Object... objs) {
        if (mute)
            return;
        if (debug) {
            Logger logger = log;
            if (logger != null) {
                logger.vfmt(tag, text, Arrays.copyOf(objs, objs.length));
            }
        } else {
            Logger logger = log;
            if (logger != null) {
                logger.ifmt(tag, text, Arrays.copyOf(objs, objs.length));
            }
        }
    }


    public static final void w(String tag, String text) {
        if (mute)
            return;
        Logger logger = log;
        if (logger != null) {
            logger.w(tag, text);
        }
    }

    public static final void e(String tag, String text) {
        if (mute)
            return;
        Logger logger = log;
        if (logger != null) {
            logger.e(tag, text);
        }
    }

    private NeuronLog() {
    }

    /**
     * The supplier is handed to the logger unevaluated, so any cost of building the text is left
     * to the Logger implementation.
     */
    public final void d(final String tag, final Function0<?> text) {
        if (mute)
            return;
        if (debug) {
            Logger logger = log;
            if (logger != null) {
                logger.d(tag, text);
            }
        } else {
            Logger logger = log;
            if (logger != null) {
                logger.w(tag, text);
            }
        }
    }

    public final void d(final String tag, final String text) {
        if (mute)
            return;
        if (debug) {
            Logger logger = log;
            if (logger != null) {
                logger.d(tag, text);
            }
        } else {
            Logger logger = log;
            if (logger != null) {
                logger.w(tag, text);
            }
        }
    }


    /**
     * Unlike dfmt, this method ignores debug and always logs at warning level.
     */
    public final void wfmt(String tag, String text, Object... objs) {
        if (mute)
            return;
        Logger logger = log;
        if (logger != null) {
            logger.wfmt(tag, text, Arrays.copyOf(objs, objs.length));
        }
    }


}
