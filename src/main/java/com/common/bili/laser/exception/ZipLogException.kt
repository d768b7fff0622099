/*
 * Module-internal LaserException that carries only a cause and always has a null message.
 */
package com.common.bili.laser.exception

internal class ZipLogException(cause: Throwable? = null) : LaserException(null, cause)
