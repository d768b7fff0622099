/*
 * Module-internal LaserException that uses a fixed default message unless the caller passes
 * another.
 */
package com.common.bili.laser.exception

internal class InvalidLogFileException(message: String? = "Invalid log file!") :
  LaserException(message)
