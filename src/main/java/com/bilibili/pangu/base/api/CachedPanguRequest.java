/*
 * A request handle that starts out finished and successful, and whose cancel does nothing.
 */
package com.bilibili.pangu.base.api;

public final class CachedPanguRequest extends PanguRequest
{

    @Override
    public void cancel()
    {
    }

    public CachedPanguRequest()
    {
        setRequesting$base_release( false );
        setSuccess$base_release( true );
    }
}
