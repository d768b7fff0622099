package com.bilibili.lib.blrouter.internal

/**
 * Where a module registers its routes and services.
 */
interface Registry : RouteRegistry, ServiceRegistry
