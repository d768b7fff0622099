/*
 * SSL error for a URL with its certificate and int error codes that can be added to or tested.
 */
package com.bilibili.app.comm.bhwebview.api.interfaces;

import android.net.http.SslCertificate;

public interface SslError {

    boolean addError(int error);

    SslCertificate getCertificate();

    int getPrimaryError();

    String getUrl();

    boolean hasError(int error);
}
