/*
 * Carries an error code and how many events the failure covers.
 */
package com.bilibili.lib.neuron.internal.exception;

public class NeuronException extends Exception {
    private final int code;
    private final int count;

    public NeuronException(String msg, int code) {
        // Without a count, one event is assumed.
        this(msg, code, 1);
    }

    public NeuronException(String msg, int code, int count) {
        super(msg);
        this.code = code;
        this.count = count;
    }

    public int getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }
}
