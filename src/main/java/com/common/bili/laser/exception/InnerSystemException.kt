/*
 * Module-internal LaserException whose message and cause default to null, overloaded for Java
 * callers.
 */
package com.common.bili.laser.exception

internal class InnerSystemException @JvmOverloads constructor(message: String? = null, cause: Throwable? = null) :
  LaserException(message, cause)
