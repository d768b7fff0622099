/*
 * Tracks one request's state with two flags, requesting and success, which both start false and
 * change only through the setters. Finished is defined as not requesting, so a fresh request
 * reports finished before anything starts, and cancel is left to subclasses.
 */
package com.bilibili.pangu.base.api;

public abstract class PanguRequest
{

    private boolean requesting;
    private boolean success;

    /**
     * True whenever requesting is false, including before any request begins and after one fails.
     */
    public final boolean isFinish()
    {
        return !requesting;
    }

    public final boolean isRequesting()
    {
        return requesting;
    }

    public final boolean isSuccess()
    {
        return success;
    }

    public final boolean getRequesting$base_release()
    {
        return requesting;
    }

    public final void setRequesting$base_release( boolean requesting )
    {
        this.requesting = requesting;
    }

    public final boolean getSuccess$base_release()
    {
        return success;
    }

    public final void setSuccess$base_release( boolean success )
    {
        this.success = success;
    }

    public PanguRequest()
    {
    }

    public abstract void cancel();
}
