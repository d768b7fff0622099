/*
 * Typed key-value store that is also Closeable. Each getter takes a key and a default value of the
 * same type, and each put method returns a Boolean result. The generic get and set cover any type
 * through type parameters. Primitive arrays, string arrays, object arrays, sets and maps have
 * their own accessors, and the whole-store operations test a key, read all entries or clear
 * everything.
 */
package com.bilibili.lib.blkv

import java.io.Closeable

interface RawKV : Closeable {
    /**
     * The default also fixes T, so get("n", 0) is typed Int and get("s", null as String?) is typed
     * String?.
     */
    fun <T : Any?> get(key : String, default : T) :T
    /**
     * Accepts a nullable value of any type and reports the outcome as a Boolean.
     */
    fun <T : Any?> set(key : String, value : T?) : Boolean
    fun remove(key : String) : Boolean
    /**
     * These defaults are Kotlin default arguments, so callers from Java must always pass def
     * explicitly.
     */
    fun getBoolean(key: String, def: Boolean = false): Boolean
    fun getBooleans(key: String, def: BooleanArray = BooleanArray(0)): BooleanArray

    fun getInt(key: String, def: Int = 0): Int
    fun getInts(key: String, def: IntArray = IntArray(0)): IntArray

    fun getLong(key: String, def: Long = 0L): Long
    fun getLongs(key: String, def: LongArray = longArrayOf(0)): LongArray

    fun getFloat(key: String, def: Float = 0f): Float
    fun getFloats(key: String, def: FloatArray = FloatArray(0)): FloatArray

    fun getDouble(key: String, def: Double = 0.toDouble()): Double
    fun getDoubles(key: String, def: DoubleArray = DoubleArray(0)): DoubleArray

    fun getChar(key: String, def: Char = 0.toChar()): Char
    fun getChars(key: String, def: CharArray = CharArray(0)): CharArray

    fun getByte(key: String, def: Byte = 0.toByte()): Byte
    fun getBytes(key: String, def: ByteArray = ByteArray(0)): ByteArray

    fun getShort(key: String, def: Short = 0): Short
    fun getShorts(key: String, def: ShortArray = ShortArray(0)): ShortArray

    fun getString(key: String, def: String = ""): String
    fun getStrings(key: String, def: Array<String> = emptyArray()): Array<String>

    /**
     * Elements are typed Any?, so a returned array may hold nulls and mixed types.
     */
    fun getArray(key: String, def: Array<Any?> = emptyArray()): Array<Any?>

    /**
     * The star-projected result means callers must check or cast each element themselves.
     */
    fun getSet(key: String, def: Set<*> = emptySet<Any>()): Set<*>

    fun getMap(key: String, def: Map<*, *> = emptyMap<Any?, Any>()): Map<*, *>

    fun putBoolean(key: String, value: Boolean): Boolean
    fun putBooleans(key: String, value: BooleanArray): Boolean

    fun putInt(key: String, value: Int): Boolean
    fun putInts(key: String, value: IntArray): Boolean

    fun putLong(key: String, value: Long): Boolean
    fun putLongs(key: String, value: LongArray): Boolean

    fun putFloat(key: String, value: Float): Boolean
    fun putFloats(key: String, value: FloatArray): Boolean

    fun putDouble(key: String, value: Double): Boolean
    fun putDoubles(key: String, value: DoubleArray): Boolean

    fun putChar(key: String, value: Char): Boolean
    fun putChars(key: String, value: CharArray): Boolean

    fun putByte(key: String, value: Byte): Boolean
    fun putBytes(key: String, value: ByteArray): Boolean

    fun putShort(key: String, value: Short): Boolean
    fun putShorts(key: String, value: ShortArray): Boolean

    /**
     * Takes a nullable String, while getString's own default is the empty string rather than null.
     */
    fun putString(key: String, value: String?): Boolean
    /**
     * The array elements may be null here, but getStrings is declared to return non-null elements.
     */
    fun putStrings(key: String, value: Array<String?>): Boolean

    fun putArray(key: String, value: Array<Any?>): Boolean

    fun putSet(key: String, values : Set<*>) : Boolean

    fun putMap(key: String, map: Map<*, *>): Boolean

    fun isExist(key : String) : Boolean
    /**
     * Keys are Strings but values are star-typed, so each value's type must be checked by the
     * caller.
     */
    fun getAll(): Map<String, *>
    fun clear()
}
