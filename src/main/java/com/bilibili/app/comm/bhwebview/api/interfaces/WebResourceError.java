/*
 * Abstract error that subclasses fill in with an int code and a description.
 */
package com.bilibili.app.comm.bhwebview.api.interfaces;

public abstract class WebResourceError {

    public abstract CharSequence getDescription();

    public abstract int getErrorCode();
}
