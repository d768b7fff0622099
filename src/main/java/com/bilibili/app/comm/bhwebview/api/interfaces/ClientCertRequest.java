/*
 * Abstract class with cancel as its one operation; no way to proceed is declared.
 */
package com.bilibili.app.comm.bhwebview.api.interfaces;

/** A server's request for a client certificate. */
public abstract class ClientCertRequest {
    public abstract void cancel();
}
