/*
 * Gives the API web resource response class a bh-package name; each of its three constructors
 * passes its arguments unchanged to the matching superclass constructor.
 */
package com.bilibili.app.comm.bh.interfaces;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse extends com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceResponse {
    public WebResourceResponse() {
    }

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    /**
     * The full form also takes a status code, reason phrase and header map, handed to the
     * superclass as given.
     */
    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reason, Map<String, String> headers, InputStream data) {
        super(mimeType, encoding, statusCode, reason, headers, data);
    }
}
