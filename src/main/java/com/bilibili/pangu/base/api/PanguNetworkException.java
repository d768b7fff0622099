/*
 * A checked exception that carries an integer result code along with its message and cause, read
 * back through getCode.
 */
package com.bilibili.pangu.base.api;

public class PanguNetworkException extends Exception
{

    private final int code;

    public final int getCode()
    {
        return code;
    }

    public PanguNetworkException( int code, String message, Throwable cause )
    {
        super( message, cause );
        this.code = code;
    }
}
