/*
 * A LaserException subclass that carries only an optional message.
 */
package com.common.bili.laser.exception

class UploadTaskBuildException(message: String? = null) : LaserException(message)
