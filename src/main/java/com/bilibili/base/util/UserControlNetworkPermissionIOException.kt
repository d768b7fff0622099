package com.bilibili.base.util

import java.io.IOException

/** A request refused because the user has not allowed network use (see GlobalNetworkController). */
class UserControlNetworkPermissionIOException(message: String? = "network not allowed by user") : IOException(message)
