package com.bilibili.bson.fastjsoninterop

/**
 * Annotated classes will be parsed with fastjson.
 * */
@Target(AnnotationTarget.CLASS)
annotation class BothParsers
