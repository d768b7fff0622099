/*
 * Checked exception that records no stack: fillInStackTrace returns itself without capturing
 * frames, so construction skips that work and the trace stays empty.
 */
package com.bilibili.lib.foundation.exception;

public class NoStackException extends Exception {
    public NoStackException() {
        super();
    }

    public NoStackException(String message) {
        super(message);
    }

    public NoStackException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoStackException(Throwable cause) {
        super(cause);
    }

    @Override
    public Throwable fillInStackTrace() {
        return this;
    }
}
