/*
 * A checked exception for module errors that carries only a message.
 */
package com.bilibili.pangu.base.module;

public final class ModuleException extends Exception {
    public ModuleException(String message) {
        super(message);
    }
}
