/*
 * Static helpers for rethrowing throwables: one passes through only non-fatal throwables, the
 * others rethrow, wrapping checked exceptions unchecked.
 */
package com.bilibili.lib.foundation.exception;

public final class Exceptions {
    /**
     * Rethrows VirtualMachineError, ThreadDeath and LinkageError unchanged; any other throwable,
     * including other Errors, is returned to the caller.
     */
    public static final Throwable throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError)t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath)t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError)t;
        } else {
            return t;
        }
    }

    public static final void propagate(Throwable t) {
        if (t instanceof Error) {
            throw (Error)t;
        } else {
            rethrowAsRuntime((Exception)t);
        }
    }

    /**
     * Declared void but always throws.
     */
    public static final void rethrowAsRuntime(Exception e) throws RuntimeException {
        throw wrapAsRuntime(e);
    }

    /**
     * Returns a RuntimeException unchanged; an IOException, for example, becomes a new
     * RuntimeException with that IOException as its cause.
     */
    public static final RuntimeException wrapAsRuntime(Exception e) {
        return (RuntimeException)(e instanceof RuntimeException ? (RuntimeException)e : new RuntimeException(e));
    }


}
