/*
 * Open base exception that every exception here extends, with message and cause both optional.
 */
package com.common.bili.laser.exception

open class LaserException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
