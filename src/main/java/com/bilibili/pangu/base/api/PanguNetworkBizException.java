/*
 * A network exception subtype that only passes its code, message and cause on to the parent.
 */
package com.bilibili.pangu.base.api;

public final class PanguNetworkBizException extends PanguNetworkException
{

    public PanguNetworkBizException( int code, String message, Throwable cause )
    {
        super( code, message, cause );
    }
}
