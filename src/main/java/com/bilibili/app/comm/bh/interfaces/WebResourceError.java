/*
 * An abstract bh-package subtype of the API web resource error that declares no members of its
 * own.
 */
package com.bilibili.app.comm.bh.interfaces;

public abstract class WebResourceError extends com.bilibili.app.comm.bhwebview.api.interfaces.WebResourceError {

}
