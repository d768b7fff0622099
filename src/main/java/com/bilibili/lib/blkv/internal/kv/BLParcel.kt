/*
 * Encodes and decodes a tagged binary format on a BLByteBuffer: readValue reads a varint tag and
 * passes control to the reader for that type, which then consumes the payload. writeValue hands
 * each supported type to writeAsValue and invokes the returned function on the buffer. Counts and
 * lengths use a 7-bits-per-byte varint, so small sizes take one byte. Arrays, sets and maps write
 * their element count and then recurse through writeValue or readValue for each element, so
 * containers can nest. Readers must consume fields in exactly the order the writers produced them,
 * and they throw IllegalArgumentException on unknown tags or impossible lengths.
 */
package com.bilibili.lib.blkv.internal.kv

import androidx.collection.ArrayMap
import androidx.collection.ArraySet

import com.bilibili.lib.blkv.BLByteBuffer
import com.bilibili.lib.blkv.internal.writeAsValue

/**
 * Only tag with no payload: readValue returns null straight after it, and writeValue writes
 * nothing else for a null. Every tag below is under 0x80, so each one fits in a single varint
 * byte.
 */
const val TAG_NULL = 0x1

const val TAG_INT = 0x10
const val TAG_INT_ARRAY = 0x11
const val TAG_BOOLEAN = 0x12
const val TAG_BOOLEAN_ARRAY = 0x13
const val TAG_LONG = 0x14
const val TAG_LONG_ARRAY = 0x15
const val TAG_FLOAT = 0x16
const val TAG_FLOAT_ARRAY = 0x17
const val TAG_BYTE = 0x18
const val TAG_BYTE_ARRAY = 0x19
const val TAG_SHORT = 0x1a
const val TAG_SHORT_ARRAY = 0x1b
const val TAG_DOUBLE = 0x1c
const val TAG_DOUBLE_ARRAY = 0x1d
const val TAG_CHAR = 0x1e
const val TAG_CHAR_ARRAY = 0x1f

const val TAG_STRING = 0x20
const val TAG_STRING_ARRAY = 0x21

const val TAG_ARRAY = 0x40
const val TAG_SET = 0x41
const val TAG_MAP = 0x42

const val TAG_SIZE = 1

private fun BLByteBuffer.getReadByteAsInt() = readByte().toInt()

/**
 * Reads 7-bit groups, least significant first, while the high bit marks that another byte follows.
 * For example, bytes 0xAC 0x02 give 0x2C = 44, then 44 or (2 shl 7) = 300. At most five bytes are
 * read (shifts 0, 7, 14, 21, 28), and a fifth byte that still has its high bit set throws.
 */
fun readVariantInt(buffer: BLByteBuffer): Int {
    val fromByte = buffer.readByte().toInt()

    // readByte().toInt() sign-extends, so a byte with its high bit set becomes negative. This test
    // catches the one-byte case 0..127, and masking with 0x7f below strips the sign bits.
    if (fromByte and 0x80 == 0) {
        return fromByte
    }

    var number = fromByte and 0x7f
    var shift = 7
    while (shift < 32) {
        val b = buffer.getReadByteAsInt()
        number = number or (b and 0x7f shl shift)
        if (b and 0x80 == 0) {
            return number
        }
        shift += 7
    }
    throw IllegalArgumentException("malformed variant int")
}

/**
 * Emits the low 7 bits with 0x80 set until only 7 bits are left. For example, 300 becomes 0xAC,
 * then 0x02. Because the shift is ushr, negative numbers still terminate, but they always take
 * five bytes; for -1 these are four 0xFF bytes and then 0x0F.
 */
fun writeVariantInt(buffer: BLByteBuffer, number: Int) {
    var value = number
    while (value and 0x7F.inv() != 0) {
        buffer.writeByte(((value and 0x7F) or 0x80).toByte())
        value = value ushr 7
    }
    buffer.writeByte(value.toByte())
}

// Methods about tag
/**
 * Read an [Int] that means the tag of value when writing.
 */
fun readTag(buffer: BLByteBuffer): Int {
    return readVariantInt(buffer)
}

/**
 * Write an [Int] that means the tag of value
 */
fun writeTag(buffer: BLByteBuffer, tag: Int) {
    writeVariantInt(buffer, tag)
}

// Methods about primitive type
fun writeBytes(buffer: BLByteBuffer, array: ByteArray) {
    writeVariantInt(buffer, array.size)
    buffer.write(array)
}

fun writeBooleans(buffer: BLByteBuffer, array: BooleanArray) {
    writeVariantInt(buffer, array.size)
    for (b in array) {
        buffer.writeBoolean(b)
    }
}

fun writeInts(buffer: BLByteBuffer, array: IntArray) {
    writeVariantInt(buffer, array.size)
    for (i in array) {
        buffer.writeInt(i)
    }
}

fun writeLongs(buffer: BLByteBuffer, array: LongArray) {
    writeVariantInt(buffer, array.size)
    for (i in array) {
        buffer.writeLong(i)
    }
}

fun writeFloats(buffer: BLByteBuffer, array: FloatArray) {
    writeVariantInt(buffer, array.size)
    for (i in array) {
        buffer.writeFloat(i)
    }
}

fun writeShorts(buffer: BLByteBuffer, array: ShortArray) {
    writeVariantInt(buffer, array.size)
    for (i in array) {
        buffer.writeShort(i)
    }
}

fun writeDoubles(buffer: BLByteBuffer, array: DoubleArray) {
    writeVariantInt(buffer, array.size)
    for (i in array) {
        buffer.writeDouble(i)
    }
}

fun writeChars(buffer: BLByteBuffer, array: CharArray) {
    writeVariantInt(buffer, array.size)
    for (i in array) {
        // Stores the 16-bit UTF-16 code unit, so surrogate pairs go through as two separate chars.
        buffer.writeShort(i.code.toShort())
    }
}

fun writeChar(buffer: BLByteBuffer, char: Char) {
    buffer.writeShort(char.code.toShort())
}

fun readBytes(buffer: BLByteBuffer): ByteArray {
    val length = readVariantInt(buffer)
    // Checks the count against the bytes left before allocating, so a corrupt or negative length
    // throws instead of creating a huge array.
    require(length in 0..buffer.remaining())
    return ByteArray(length).also {
        buffer.read(it)
    }
}

fun readBooleans(buffer: BLByteBuffer): BooleanArray {
    val length = readVariantInt(buffer)
    require(length in 0..buffer.remaining())
    return BooleanArray(length) { buffer.readBoolean() }
}

fun readInts(buffer: BLByteBuffer): IntArray {
    val length = readVariantInt(buffer)
    require(length >= 0 && length * Int.SIZE_BYTES <= buffer.remaining())
    return IntArray(length) { buffer.readInt() }
}

fun readLongs(buffer: BLByteBuffer): LongArray {
    val length = readVariantInt(buffer)
    require(length >= 0 && length * Long.SIZE_BYTES <= buffer.remaining())
    return LongArray(length) { buffer.readLong() }
}

fun readFloats(buffer: BLByteBuffer): FloatArray {
    val length = readVariantInt(buffer)
    require(length >= 0 && length * Float.SIZE_BYTES <= buffer.remaining())
    return FloatArray(length) { buffer.readFloat() }
}

fun readShorts(buffer: BLByteBuffer): ShortArray {
    val length = readVariantInt(buffer)
    require(length >= 0 && length * Short.SIZE_BYTES <= buffer.remaining())
    return ShortArray(length) { buffer.readShort() }
}

fun readDoubles(buffer: BLByteBuffer): DoubleArray {
    val length = readVariantInt(buffer)
    require(length >= 0 && length * Double.SIZE_BYTES <= buffer.remaining())
    return DoubleArray(length) { buffer.readDouble() }
}

fun readChars(buffer: BLByteBuffer): CharArray {
    val length = readVariantInt(buffer)
    require(length >= 0 && length * 2 <= buffer.remaining())
    // readShort sign-extends through toInt, but toChar keeps only the low 16 bits, so for example
    // 0xFFFF comes back unchanged.
    return CharArray(length) { buffer.readShort().toInt().toChar() }
}

fun readChar(buffer: BLByteBuffer): Char {
    return buffer.readShort().toInt().toChar()
}

// Methods about String
fun writeString(buffer: BLByteBuffer, string: String) {
    //utf-8
    val len = string.length
    // Four bytes per char is an upper bound: a single char takes at most three bytes, and a
    // surrogate pair takes four bytes for two chars.
    val utf8 = ByteArray(len * 4)
    var i = 0
    // While every char so far is ASCII, the byte position equals the char index, so i serves as
    // both.
    while (i < len) {
        val c = string[i]
        if (c.code < 0x80) {
            utf8[i] = c.code.toByte()
            i++
            continue
        }
        // non-ASCII content found: encode the rest with its own output index
        var index = i
        while (i < len) {
            val cc = string[i]
            if (cc.code < 0x80) {
                utf8[index++] = cc.code.toByte()
                i++
                // copy the following ASCII run directly
                while (i < len && string[i].code < 0x80) {
                    utf8[index++] = string[i].code.toByte()
                    i++
                }
            } else if (cc.code < 0x800) {
                utf8[index++] = (0xC0 or (cc.code shr 6)).toByte()
                utf8[index++] = (0x80 or (cc.code and 0x3F)).toByte()
                i += 1
            } else if (!cc.isSurrogate()) {
                utf8[index++] = (0xE0 or (cc.code shr 12)).toByte()
                utf8[index++] = (0x80 or (cc.code shr 6 and 0x3F)).toByte()
                utf8[index++] = (0x80 or (cc.code and 0x3F)).toByte()
                i += 1
            } else if (cc.code > 0xDBFF) {
                utf8[index++] = '?'.code.toByte()
                i += 1
            } else if (i + 1 < len && string[i + 1].isLowSurrogate()) {
                // combine the surrogate pair into a code point
                val value = (cc.code shl 10) + string[i + 1].code - 0x035FDC00
                utf8[index++] = (0xf0 or (value shr 18)).toByte()
                utf8[index++] = (0x80 or ((value shr 12) and 0x3F)).toByte()
                utf8[index++] = (0x80 or ((value shr 6) and 0x3F)).toByte()
                utf8[index++] = (0x80 or (value and 0x3F)).toByte()
                i += 2
            } else {
                utf8[index++] = '?'.code.toByte()
                i += 1
            }
        }
        // The prefix is the UTF-8 byte count, not the char count, so readString can read the bytes
        // back through readBytes.
        writeVariantInt(buffer, index)
        buffer.write(utf8, 0, index)
        return
    }
    // Only reached when every char was ASCII, so the byte count equals the string length.
    writeVariantInt(buffer, len)
    buffer.write(utf8, 0, len)
}

fun readString(buffer: BLByteBuffer): String {
    val bytes = readBytes(buffer)
    // Kotlin's String(ByteArray) decodes as UTF-8, which matches the encoder above.
    return String(bytes)
}

// Methods about Array
fun writeStrings(buffer: BLByteBuffer, array: Array<String>) {
    writeVariantInt(buffer, array.size)
    for (s in array) {
        writeString(buffer, s)
    }
}

/**
 * Elements carry no tag, only a length and bytes; each readString checks its own length against
 * the remaining bytes.
 */
fun readStrings(buffer: BLByteBuffer): Array<String> {
    val size = readVariantInt(buffer)
    require(size >= 0)
    return Array(size) { readString(buffer) }
}

fun writeArray(buffer: BLByteBuffer, array: Array<*>) {
    writeVariantInt(buffer, array.size)
    for (value in array) {
        // Each element is written with its own tag, so arrays may mix types and hold nulls.
        writeValue(buffer, value)
    }
}

fun readArray(buffer: BLByteBuffer): Array<*> {
    val size = readVariantInt(buffer)
    require(size >= 0)
    // Always returns an Array<Any?>, whatever the element type was when it was written.
    return arrayOfNulls<Any?>(size).apply {
        for (index in 0 until size) {
            this[index] = readValue(buffer)
        }
    }
}

// Methods about Set
fun writeSet(buffer: BLByteBuffer, set: Set<*>) {
    writeVariantInt(buffer, set.size)
    for (value in set) {
        writeValue(buffer, value)
    }
}

fun readSet(buffer: BLByteBuffer): Set<*> {
    val size = readVariantInt(buffer)
    require(size >= 0)
    // ArraySet drops duplicates, so if two decoded values are equal the set holds fewer than size
    // entries.
    return ArraySet<Any?>(size).apply {
        for (index in 0 until size) {
            add(readValue(buffer))
        }
    }
}

// Methods about Map
fun writeMap(buffer: BLByteBuffer, map: Map<*, *>) {
    // Writes the key before the value for each entry, which is the order readMap depends on.
    writeVariantInt(buffer, map.size)
    for ((key, value) in map) {
        writeValue(buffer, key)
        writeValue(buffer, value)
    }
}

fun readMap(buffer: BLByteBuffer): Map<*, *> {
    val size = readVariantInt(buffer)
    require(size >= 0)
    return ArrayMap<Any?, Any?>(size).apply {
        for (index in 0 until size) {
            // Kotlin evaluates arguments left to right, so the key is read before its value, as
            // writeMap wrote them. With a repeated key, the later value replaces the earlier one.
            put(readValue(buffer), readValue(buffer))
        }
    }
}

// Methods about Any value
fun writeValue(buffer: BLByteBuffer, value: Any?) {
    // Null is written directly as its tag; every other value goes through a function chosen in the
    // inner when.
    when (value) {
        null -> writeVariantInt(buffer, TAG_NULL)
        else -> {
            // The unsupported-type branch throws before invoke runs, so nothing is written to the
            // buffer for such a value.
            when (value) {
                is String -> writeAsValue(value)
                is Int -> writeAsValue(value)
                is Boolean -> writeAsValue(value)
                is Byte -> writeAsValue(value)
                is Short -> writeAsValue(value)
                is Long -> writeAsValue(value)
                is Float -> writeAsValue(value)
                is Double -> writeAsValue(value)
                is Char -> writeAsValue(value)
                is IntArray -> writeAsValue(value)
                is ByteArray -> writeAsValue(value)
                is BooleanArray -> writeAsValue(value)
                is LongArray -> writeAsValue(value)
                is ShortArray -> writeAsValue(value)
                is FloatArray -> writeAsValue(value)
                is DoubleArray -> writeAsValue(value)
                is CharArray -> writeAsValue(value)
                is Array<*> -> {
                    // Only arrays whose runtime element type is String and that hold no null take
                    // the string-array branch. An Array<Any> holding strings goes through the
                    // generic array path and is read back as Array<*>.
                    if (value.javaClass.componentType == String::class.java && value.all { it != null }) {
                        @Suppress("UNCHECKED_CAST")
                        writeAsValue(value as Array<String>)
                    } else {
                        writeAsValue(value)
                    }
                }
                is Set<*> -> writeAsValue(value)
                is Map<*, *> -> writeAsValue(value)
                else -> throw UnsupportedOperationException("Unsupported type: ${value.javaClass.name}")
            }.invoke(buffer)
        }
    }
}

/**
 * Any tag not listed here throws, including 0 and all values from TAG_SIZE-sized bytes that match
 * no constant. Scalars come back boxed as their own types, for example Byte or Short.
 */
fun readValue(buffer: BLByteBuffer): Any? {
    return when (val tag = readVariantInt(buffer)) {
        TAG_NULL -> null
        TAG_STRING_ARRAY -> readStrings(buffer)
        TAG_STRING -> readString(buffer)
        TAG_BYTE_ARRAY -> readBytes(buffer)
        TAG_INT_ARRAY -> readInts(buffer)
        TAG_LONG_ARRAY -> readLongs(buffer)
        TAG_FLOAT_ARRAY -> readFloats(buffer)
        TAG_DOUBLE_ARRAY -> readDoubles(buffer)
        TAG_SHORT_ARRAY -> readShorts(buffer)
        TAG_BOOLEAN_ARRAY -> readBooleans(buffer)
        TAG_CHAR_ARRAY -> readChars(buffer)
        TAG_BYTE -> buffer.readByte()
        TAG_INT -> buffer.readInt()
        TAG_BOOLEAN -> buffer.readBoolean()
        TAG_LONG -> buffer.readLong()
        TAG_DOUBLE -> buffer.readDouble()
        TAG_FLOAT -> buffer.readFloat()
        TAG_SHORT -> buffer.readShort()
        TAG_CHAR -> readChar(buffer)
        TAG_ARRAY -> readArray(buffer)
        TAG_SET -> readSet(buffer)
        TAG_MAP -> readMap(buffer)
        else -> throw IllegalArgumentException("Unsupported tag: $tag")
    }
}

/**
 * Compares a tag read from the buffer with the one the caller expects, and reports both by name
 * through getTypeString.
 */
fun mustBe(actual: Int, expect: Int) {
    if (expect != actual) {
        throw IllegalArgumentException("Expected ${getTypeString(expect)}, but is ${getTypeString(actual)}!")
    }
}

/**
 * A tag with no known name is shown as Unknown with its number, so error messages still show the
 * value.
 */
fun getTypeString(tag: Int): String {
    return when (tag) {
        TAG_NULL -> "null"
        TAG_STRING -> "String"
        TAG_INT -> "Int"
        TAG_BOOLEAN -> "Boolean"
        TAG_BOOLEAN_ARRAY -> "BooleanArray"
        TAG_BYTE -> "Byte"
        TAG_BYTE_ARRAY -> "ByteArray"
        TAG_SHORT -> "Short"
        TAG_CHAR -> "Char"
        TAG_LONG -> "Long"
        TAG_FLOAT -> "Float"
        TAG_DOUBLE -> "Double"
        TAG_INT_ARRAY -> "IntArray"
        TAG_LONG_ARRAY -> "LongArray"
        TAG_FLOAT_ARRAY -> "FloatArray"
        TAG_DOUBLE_ARRAY -> "DoubleArray"
        TAG_SHORT_ARRAY -> "ShortArray"
        TAG_CHAR_ARRAY -> "CharArray"
        TAG_STRING_ARRAY -> "Array<String>"
        TAG_ARRAY -> "Array<*>"
        TAG_SET -> "Set<*>"
        TAG_MAP -> "Map<*, *>"
        else -> "Unknown($tag)"
    }
}
