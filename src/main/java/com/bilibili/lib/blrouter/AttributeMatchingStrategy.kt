package com.bilibili.lib.blrouter

/**
 * How the values of one attribute are compared; the default one accepts equal values.
 */
interface AttributeMatchingStrategy
