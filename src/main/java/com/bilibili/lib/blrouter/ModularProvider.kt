/*
 * A javax.inject Provider that also belongs to a module.
 */
package com.bilibili.lib.blrouter

import com.bilibili.lib.blrouter.internal.Modular
import javax.inject.Provider

interface ModularProvider<T> : Provider<T>, Modular
