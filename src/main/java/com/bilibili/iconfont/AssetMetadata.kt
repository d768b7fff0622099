/*
 * Immutable data holder pairing a version string with a map from string keys to single characters.
 */
package com.bilibili.iconfont

data class AssetMetadata(val version: String, val icons: Map<String, Char>)
