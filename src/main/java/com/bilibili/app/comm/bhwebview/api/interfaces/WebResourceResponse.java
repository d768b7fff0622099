/*
 * Mutable holder for one web resource response: MIME type, encoding, body stream, status code,
 * reason phrase and header map. Fields are set only through constructors or setters, with no
 * validation, and getters return the stored references as given. The stream and header map are
 * therefore shared with whoever supplied them.
 */
package com.bilibili.app.comm.bhwebview.api.interfaces;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse {
    private InputStream data;
    private String encoding;
    private String mimeType;
    private String reasonPhrase;
    private Map<String, String> responseHeaders;
    private int statusCode;

    /**
     * Leaves every reference field null and the status code 0 until setters are called.
     */
    public WebResourceResponse() {
    }

    public final InputStream getData() {
        return this.data;
    }

    public final String getEncoding() {
        return this.encoding;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final String getReasonPhrase() {
        return this.reasonPhrase;
    }

    public final Map<String, String> getResponseHeaders() {
        return this.responseHeaders;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final void setData(InputStream data) {
        this.data = data;
    }

    public final void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    /**
     * Status code and reason phrase can only be changed together, so a reason phrase is never set
     * without its code.
     */
    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    /**
     * Delegates to the three-argument constructor for type, encoding and stream, then sets status,
     * reason and headers on top.
     */
    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        this(mimeType, encoding, data);
        setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        this.responseHeaders = responseHeaders;
    }
}
