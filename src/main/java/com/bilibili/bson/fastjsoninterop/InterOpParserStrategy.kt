package com.bilibili.bson.fastjsoninterop

/*
 * Which JSON library handles a type.
 */
enum class InterOpParserStrategy {
    /**
     * WHATEVER means the type gives no reason to prefer either library.
     */
    FASTJSON, GSON, WHATEVER
}
