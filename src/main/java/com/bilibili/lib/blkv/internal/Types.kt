/*
 * Computes how many bytes each supported value takes once serialized, and builds a deferred writer
 * lambda that puts a variant-int type tag and then the payload into a BLByteBuffer.
 * getSizeAndAction checks the runtime type and pairs a value's size with its writer, so a caller
 * can learn the size before anything is written. Any?.getValueSize uses the same type checks for
 * elements of Object arrays, sets and maps. Each size counts one tag byte, plus a variant-int
 * length prefix for strings and arrays, plus a separately tagged size for each element of a
 * generic container.
 */
package com.bilibili.lib.blkv.internal

import com.bilibili.lib.blkv.BLByteBuffer
import com.bilibili.lib.blkv.internal.kv.LazyValue
import com.bilibili.lib.blkv.internal.kv.getValueSizeNoTag
import com.bilibili.lib.blkv.internal.kv.writeArray
import com.bilibili.lib.blkv.internal.kv.writeBooleans
import com.bilibili.lib.blkv.internal.kv.writeBytes
import com.bilibili.lib.blkv.internal.kv.writeChar
import com.bilibili.lib.blkv.internal.kv.writeChars
import com.bilibili.lib.blkv.internal.kv.writeDoubles
import com.bilibili.lib.blkv.internal.kv.writeFloats
import com.bilibili.lib.blkv.internal.kv.writeInts
import com.bilibili.lib.blkv.internal.kv.writeLongs
import com.bilibili.lib.blkv.internal.kv.writeMap
import com.bilibili.lib.blkv.internal.kv.writeSet
import com.bilibili.lib.blkv.internal.kv.writeShorts
import com.bilibili.lib.blkv.internal.kv.writeString
import com.bilibili.lib.blkv.internal.kv.writeStrings
import com.bilibili.lib.blkv.internal.kv.writeVariantInt

/**
 * For each entry, adds the key's UTF-8 byte count, that count's variant-int prefix, and the
 * value's size without a tag. For example, key "ab" adds 2 + 1 plus the value size. An empty map
 * gives 0.
 */
fun Map<String, LazyValue>.getKvPairSize(): Int {
    var size = 0
    forEach { (key, value) ->
        val utf8Size = key.getUtf8Size()
        size += utf8Size + utf8Size.getVariantSize() + value.getValueSizeNoTag()
    }
    return size
}

/**
 * Sizes are computed here, eagerly, while writing waits until the lambda is called. So an
 * unsupported type, even one nested inside a container, throws IllegalArgumentException before any
 * byte reaches the buffer. A null takes a single byte, written as variant int 1, with no payload,
 * which matches the 1 that Any?.getValueSize returns for null.
 */
fun Any?.getSizeAndAction(): Pair<Int, (BLByteBuffer) -> Unit> {
    return when (this) {
        null -> 1 to { bf: BLByteBuffer -> bf.writeVariantInt(1) }
        is String -> getValueSize() to this.getWriteAsValue()
        is Int ->  getValueSize() to this.getWriteAsValue()
        is Boolean -> getValueSize() to this.getWriteAsValue()
        is Byte -> getValueSize() to this.getWriteAsValue()
        is Short ->getValueSize() to this.getWriteAsValue()
        is Long -> getValueSize() to this.getWriteAsValue()
        is Float -> getValueSize() to this.getWriteAsValue()
        is Double -> getValueSize() to this.getWriteAsValue()
        is Char -> getValueSize() to this.getWriteAsValue()
        is IntArray -> getValueSize() to this.getWriteAsValue()
        is ByteArray -> getValueSize() to this.getWriteAsValue()
        is BooleanArray ->  getValueSize() to this.getWriteAsValue()
        is LongArray -> getValueSize() to this.getWriteAsValue()
        is ShortArray -> getValueSize() to this.getWriteAsValue()
        is FloatArray -> getValueSize() to this.getWriteAsValue()
        is DoubleArray -> getValueSize() to this.getWriteAsValue()
        is CharArray -> getValueSize() to this.getWriteAsValue()
        is Array<*> -> {
            // Generics are erased, so only the runtime component type tells a String array apart.
            // Only a String[] with no null takes the compact tag-33 form. An Object[] holding
            // strings goes the generic tag-64 way, with a tag on every element.
            if(this.javaClass.componentType == String::class.java && this.all { it != null }){
                getValueSize() to (this as Array<String>).getWriteAsValue()
            }else {
                // Any array that fails the String[] test lands here, including a String[] that
                // holds a null. Its elements are then sized one by one through Any?.getValueSize.
                getValueSize() to (this as Array<Any?>).getWriteAsValue()
            }
        }
        is Set<*> -> getValueSize() to this.getWriteAsValue()
        is Map<*, *> ->  getValueSize() to this.getWriteAsValue()
        else -> throw IllegalArgumentException("Unsupported type: ${this.javaClass.name}")
    }
}

// Sizes below include the one-byte type tag written before each value.
fun Boolean.getValueSize(): Int {
    return 1 + 1
}

/**
 * The lambda captures the receiver and writes nothing until it is invoked with a buffer. Every
 * writer below follows the same pattern.
 */
fun Boolean.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(18)
    bf.writeBoolean(this)
}

fun Byte.getValueSize(): Int {
    return 1 + 1
}

fun Byte.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(24)
    bf.writeByte(this)
}

fun Short.getValueSize(): Int {
    return 1 + 2
}

fun Short.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(26)
    bf.writeShort(this)
}

fun ShortArray.getValueSize(): Int {
    // Counts the tag, 2 bytes per element and a variant-int count prefix. For example, 200 shorts
    // give 1 + 400 + 2 = 403.
    return 1 + size * 2 + size.getVariantSize()
}

fun ShortArray.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(27)
    bf.writeShorts(this)
}


fun Int.getValueSize(): Int {
    return 1 + 4
}

fun Int.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(16)
    bf.writeInt(this)
}

fun IntArray.getValueSize(): Int {
    return 1 + size * 4 + size.getVariantSize()
}

fun IntArray.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(17)
    bf.writeInts(this)
}

fun Long.getValueSize(): Int {
    return 1 + 8
}

fun Long.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(20)
    bf.writeLong(this)
}

fun LongArray.getValueSize(): Int {
    return 1 + size * 8 + size.getVariantSize()
}

fun LongArray.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(21)
    bf.writeLongs(this)
}

fun BooleanArray.getValueSize(): Int {
    return 1 + size + size.getVariantSize()
}

fun BooleanArray.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(19)
    bf.writeBooleans(this)
}

fun String.getValueSize(): Int {
    // This is a count of UTF-8 bytes, not of chars. A non-ASCII char can therefore add more than
    // one byte.
    val utf8Size = this.getUtf8Size()
    // For example, a string with 6 UTF-8 bytes gives 1 + 6 + 1 = 8, and one with 200 bytes gives 2
    // + 200 + 1 = 203.
    return utf8Size.getVariantSize() + utf8Size + 1
}

fun String.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(32)
    bf.writeString(this)
}


fun Float.getValueSize(): Int {
    return 1 + 4
}

fun Float.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(22)
    bf.writeFloat(this)
}

fun FloatArray.getValueSize(): Int {
    return 1 + size * 4 + size.getVariantSize()
}

fun FloatArray.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(23)
    bf.writeFloats(this)
}

fun Array<String>.getValueSize(): Int {
    // A single tag covers the whole array, and each element carries only its length prefix with no
    // tag of its own. This is smaller than the Array<Any?> form, where every element is tagged.
    var size = 1 + this.size.getVariantSize()
    this.forEach {
        val utf8Size = it.getUtf8Size()
        // An empty string still costs 1 byte, its zero-length prefix.
        size += utf8Size + utf8Size.getVariantSize()
    }
    return size
}

fun Array<String>.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(33)
    bf.writeStrings(this)
}

fun Double.getValueSize(): Int {
    return 1 + 8
}

/**
 * This block-bodied form returns the same kind of capturing lambda as the expression-bodied
 * writers.
 */
fun Double.getWriteAsValue(): (bf: BLByteBuffer) -> Unit {
    return { bf ->
        bf.writeVariantInt(28)
        bf.writeDouble(this)
    }
}

fun DoubleArray.getValueSize(): Int {
    return 1 + size * 8 + size.getVariantSize()
}

fun DoubleArray.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(29)
    bf.writeDoubles(this)
}

fun Char.getValueSize(): Int {
    return 1 + 2
}

fun Char.getWriteAsValue(): (bf: BLByteBuffer) -> Unit {
    return { bf ->
        bf.writeVariantInt(30)
        bf.writeChar(this)
    }
}

fun CharArray.getValueSize(): Int {
    return 1 + size * 2 + size.getVariantSize()
}

fun CharArray.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(31)
    bf.writeChars(this)
}

fun ByteArray.getValueSize(): Int {
    // Counts 1 byte per element plus the count prefix. For example, 128 bytes give 1 + 128 + 2 =
    // 131.
    return 1 + size * 1 + size.getVariantSize()
}

fun ByteArray.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(25)
    bf.writeBytes(this)
}

fun Array<Any?>.getValueSize(): Int {
    // Each element is counted with its own tag, so a null element adds 1 and a nested array or map
    // adds its full recursive size.
    var size = 1 + this.size.getVariantSize()
    this.forEach {
        size +=  it.getValueSize()
    }
    return size
}

fun Array<Any?>.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(64)
    bf.writeArray(this)
}


fun Set<*>.getValueSize(): Int {
    // Uses the same layout as Array<Any?>: a tag, a count prefix, and each element tagged. An
    // element of an unsupported type throws while sizing.
    var size = 1 + this.size.getVariantSize()
    this.forEach {
        size +=  it.getValueSize()
    }
    return size
}

fun Set<*>.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(65)
    bf.writeSet(this)
}

fun Map<*, *>.getValueSize(): Int {
    // The count prefix is the number of entries. Each key and each value is then sized as a tagged
    // value, so keys may be any supported type, including null.
    var size = 1 + this.size.getVariantSize()
    this.forEach {
        size +=  it.key.getValueSize() +  it.value.getValueSize()
    }
    return size
}

fun Map<*, *>.getWriteAsValue(): (bf: BLByteBuffer) -> Unit = { bf ->
    bf.writeVariantInt(66)
    bf.writeMap(this)
}

fun Any?.getValueSize(): Int {
    return when (this) {
        // The explicit return leaves the function at once with 1, the size of the tag-only null
        // encoding.
        null ->   return 1
        is String -> getValueSize()
        is Int ->  getValueSize()
        is Boolean ->getValueSize()
        is Byte -> getValueSize()
        is Short -> getValueSize()
        is Long -> getValueSize()
        is Float -> getValueSize()
        is Double -> getValueSize()
        is Char -> getValueSize()
        is IntArray -> getValueSize()
        is ByteArray -> getValueSize()
        is BooleanArray ->  getValueSize()
        is LongArray -> getValueSize()
        is ShortArray -> getValueSize()
        is FloatArray -> getValueSize()
        is DoubleArray -> getValueSize()
        is CharArray -> getValueSize()
        is Array<*> -> {
            // This applies the same String[] test as getSizeAndAction, so a size computed here
            // agrees with the writer that getSizeAndAction chooses.
            if(this.javaClass.componentType == String::class.java && this.all { it != null }){
                 (this as Array<String>).getValueSize()
            }else {
                (this as Array<Any?>).getValueSize()
            }
        }
        is Set<*> -> getValueSize()
        is Map<*, *> ->  getValueSize()
        else -> throw IllegalArgumentException("Unsupported type: ${this.javaClass.name}")
    }
}

/**
 * Adds the bytes of this value's own variant-int encoding. For example, 300 needs 2 bytes, so the
 * result is 302. For 100 it gives 101.
 */
fun Int.getWithVariantPre(): Int {
    return this + getVariantSize()
}

// Number of bytes the value takes when written as a variant int (7 bits per byte).
fun Int.getVariantSize(): Int {
    // Each mask checks whether the value fits in 7, 14, 21 or 28 bits. For example, 127 gives 1,
    // 128 gives 2, 16383 gives 2 and 16384 gives 3. A negative Int has its top bit set, so it
    // always takes 5.
    return when {
        this and 0x7f.inv() == 0 -> 1
        this and 0x3fff.inv() == 0 -> 2
        this and 0x1fffff.inv() == 0 -> 3
        this and 0xfffffff.inv() == 0 -> 4
        else -> 5
    }
}
