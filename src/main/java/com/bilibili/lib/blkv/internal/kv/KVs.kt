/*
 * Memory-mapped key-value store that keeps decoded entries in a HashMap mirroring an append-only
 * record log in a mapped file, which begins with a 28-byte header. Every public call goes through
 * withStatusAtLeast, which lazily advances a state machine (not ready, initialized, raw
 * append-only, raw read-write) under a MixedLock that pairs an in-process read/write lock with a
 * process lock. Reads first pull in records written by other processes (multi-process mode only)
 * and then read the map. Writes append key, length and value records and update the header limit,
 * and they rewrite all live entries once superseded records outnumber twice the live keys.
 * Instances are shared per File through a weak cache.
 */
package com.bilibili.lib.blkv.internal.kv

import com.bilibili.lib.blkv.BLByteBuffer
import com.bilibili.lib.blkv.MapByteBuffer
import com.bilibili.lib.blkv.MapFile
import com.bilibili.lib.blkv.RawKV
import com.bilibili.lib.blkv.internal.Batchable
import com.bilibili.lib.blkv.internal.LOGGER
import com.bilibili.lib.blkv.internal.getAlignToPage
import com.bilibili.lib.blkv.internal.getKvPairSize
import com.bilibili.lib.blkv.internal.getSizeAndAction
import com.bilibili.lib.blkv.internal.getUtf8Size
import com.bilibili.lib.blkv.internal.getValueSize
import com.bilibili.lib.blkv.internal.getVariantSize
import com.bilibili.lib.blkv.internal.lock.MixedLock
import com.bilibili.lib.blkv.internal.lock.MixedLock.MixedLockSession
import com.bilibili.lib.blkv.internal.lock.MixedLockState
import com.bilibili.lib.blkv.internal.lock.asLockLike
import com.bilibili.lib.blkv.internal.lock.closeWithWarn
import com.bilibili.lib.blkv.internal.lock.createProcessLock
import com.bilibili.lib.blkv.internal.writeAsValue
import com.bilibili.lib.blkv.toMapFile
import com.bilibili.lib.blkv.wrap
import com.bilibili.lib.closeQuietly
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * initialSize is used only when the file is smaller than one page, and it is then rounded by
 * getAlignToPage.
 */
class KVs(val file: File, private val multiProcess: Boolean, private val initialSize: Int) : RawKV,
    Batchable {

    /**
     * Set by openMapFile; close checks isInitialized because an instance that was never opened has
     * no mapping to release.
     */
    private lateinit var mapFile: MapFile
    /**
     * In-memory copy of the header; limit is the end of the last written record and bufferSize
     * mirrors the mapped size.
     */
    internal lateinit var meta: MetaInfo
    /**
     * Replaced whenever the mapping is resized through move, so never keep a local reference
     * across a resize; records start at offset 28.
     */
    internal lateinit var buffer: MapByteBuffer
    /**
     * A LazyValue whose value is null marks a removed key; it stays here until rebuild drops it.
     */
    internal val map = HashMap<String, LazyValue>()
    /**
     * Number of records in the file that a later record for the same key has superseded; reset to
     * 0 by rebuild and by a full reload.
     */
    internal var wasted = 0
    /**
     * Its processLock is assigned in openMapFile, before the first process-lock move.
     */
    private val lock = MixedLock(ReentrantReadWriteLock().asLockLike())
    /**
     * Only increases one step at a time, except for the direct jump to STATUS_CLOSED.
     */
    internal var state = STATUS_NOT_READY

    companion object {
        /**
         * The values must stay consecutive and ordered, because withStatusAtLeast walks them with
         * state++ and compares them with <.
         */
        private const val STATUS_CLOSED = -1
        private const val STATUS_NOT_READY = 0
        private const val STATUS_INITIALIZED = 1
        private const val STATUS_RAW_APPEND_ONLY = 2
        private const val STATUS_RAW_READ_WRITE = 3
        /**
         * ensureCapacity rejects larger sizes, which also keeps the doubled buffer size within Int
         * range.
         */
        const val MAX_SIZE = 536870911 // ~512M

        /**
         * Weak references let an unused instance be collected; every access happens inside the
         * synchronized of().
         */
        private val cacheMap = HashMap<File, WeakReference<KVs>>()

        /**
         * Returns the live instance for an equal File if one exists, in which case the
         * multiProcess and initialSize of this call are ignored.
         */
        @Synchronized
        fun of(
            file: File,
            multiProcess: Boolean = false,
            initialSize: Int = MapByteBuffer.PAGE_SIZE
        ): KVs {
            val ref = cacheMap[file]
            ref?.get()?.let {
                return it
            }
            val it = KVs(file, multiProcess, initialSize)
            cacheMap[file] = WeakReference(it)
            return it
        }
    }

    /**
     * Needs both locks exclusively; if the process lock fails, the in-memory map is still emptied
     * but the file is left as is.
     */
    override fun clear() {
        withStatusAtLeast(STATUS_RAW_READ_WRITE) { session, error ->
            var e: IOException? = error
            try {
                session.thread.moveTo(MixedLockState.EXCLUSIVE_LOCK)
                if (e == null) {
                    try {
                        session.process.moveTo(MixedLockState.EXCLUSIVE_LOCK)
                    } catch (error: IOException) {
                        e = error
                    }
                }
                map.clear()
                if (e != null) {
                    LOGGER.w(e, "IO failed.")
                } else {
                    // With an empty map, rebuild shrinks the mapping and the file to one page and
                    // resets the header limit to 28.
                    rebuild()
                }
            } finally {
                session.closeWithWarn()
            }
        }
    }

    /**
     * Moves straight to STATUS_CLOSED under the exclusive thread lock; afterwards any call that
     * needs a higher state gets IOException("Closed") as its error.
     */
    override fun close() {
        withStatusAtLeast(STATUS_CLOSED) { session, _ ->
            try {
                // NO_LOCK here means the state was already closed, so no lock was taken and
                // nothing remains to release.
                if (session.thread.current() == MixedLockState.NO_LOCK || !this::mapFile.isInitialized) {
                    return@withStatusAtLeast
                }
                mapFile.closeQuietly()
                buffer.closeQuietly()
            } finally {
                session.closeWithWarn()
            }
        }
    }

    /**
     * Brings the store to read-write state, which loads all entries on first use, then syncs any
     * records written by other processes. A failed sync is only logged and the block reads
     * whatever the map holds.
     */
    private fun <T> loadAndGet(block: () -> T) =
        withStatusAtLeast(STATUS_RAW_READ_WRITE) { session, error ->
            var e: IOException? = error
            try {
                if (e == null) {
                    try {
                        syncFromFile(session, compact = true)
                    } catch (error: IOException) {
                        e = error
                    }
                }
                if (e != null) {
                    LOGGER.w(e, "IO failed when sync.")
                }
                // The read needs at least a shared thread lock; if the sync already took the
                // exclusive one, that lock is kept.
                session.thread.moveAtLeast(MixedLockState.INCLUSIVE_LOCK)
                block()
            } finally {
                session.closeWithWarn()
            }
        }

    /**
     * Every typed getter returns defVal when the key is missing, was removed (null value), or
     * holds another type, so getInt on a key stored as Long returns defVal.
     */
    override fun <T> get(key: String, defVal: T) = loadAndGet {
        @Suppress("UNCHECKED_CAST")
        map[key]?.value as? T ?: defVal
    }

    /**
     * Copies into a new HashMap so callers cannot change the internal map; removed keys still in
     * the map appear with null values.
     */
    override fun getAll() = loadAndGet {
        HashMap<String, Any?>(map.size).also {
            for (e in map.entries) {
                it[e.key] = e.value.value
            }
        }
    }

    override fun getArray(key: String, defVal: Array<Any?>) = loadAndGet {
        @Suppress("UNCHECKED_CAST")
        (map[key]?.value as? Array<Any?>) ?: defVal
    }

    override fun getBoolean(key: String, defVal: Boolean) = loadAndGet {
        map[key]?.value as? Boolean ?: defVal
    }

    override fun getBooleans(key: String, defVal: BooleanArray) = loadAndGet {
        map[key]?.value as? BooleanArray ?: defVal
    }

    override fun getByte(key: String, defVal: Byte) = loadAndGet {
        map[key]?.value as? Byte ?: defVal
    }

    override fun getBytes(key: String, defVal: ByteArray) = loadAndGet {
        map[key]?.value as? ByteArray ?: defVal
    }

    override fun getChar(key: String, defVal: Char) = loadAndGet {
        map[key]?.value as? Char ?: defVal
    }

    override fun getChars(key: String, defVal: CharArray) = loadAndGet {
        map[key]?.value as? CharArray ?: defVal
    }

    override fun getDouble(key: String, defVal: Double) = loadAndGet {
        map[key]?.value as? Double ?: defVal
    }

    override fun getDoubles(key: String, defVal: DoubleArray) = loadAndGet {
        map[key]?.value as? DoubleArray ?: defVal
    }

    override fun getFloat(key: String, defVal: Float) = loadAndGet {
        map[key]?.value as? Float ?: defVal
    }

    override fun getFloats(key: String, defVal: FloatArray) = loadAndGet {
        map[key]?.value as? FloatArray ?: defVal
    }

    override fun getInt(key: String, defVal: Int) = loadAndGet {
        map[key]?.value as? Int ?: defVal
    }

    override fun getInts(key: String, defVal: IntArray) = loadAndGet {
        map[key]?.value as? IntArray ?: defVal
    }

    override fun getLong(key: String, defVal: Long) = loadAndGet {
        map[key]?.value as? Long ?: defVal
    }

    override fun getLongs(key: String, defVal: LongArray) = loadAndGet {
        map[key]?.value as? LongArray ?: defVal
    }

    override fun getMap(key: String, defVal: Map<*, *>) = loadAndGet {
        map[key]?.value as? Map<*, *> ?: defVal
    }

    override fun getSet(key: String, defVal: Set<*>) = loadAndGet {
        map[key]?.value as? Set<*> ?: defVal
    }

    override fun getShort(key: String, defVal: Short) = loadAndGet {
        map[key]?.value as? Short ?: defVal
    }

    override fun getShorts(key: String, defVal: ShortArray) = loadAndGet {
        map[key]?.value as? ShortArray ?: defVal
    }

    override fun getString(key: String, defVal: String) = loadAndGet {
        map[key]?.value as? String ?: defVal
    }

    override fun getStrings(key: String, defVal: Array<String>) = loadAndGet {
        @Suppress("UNCHECKED_CAST")
        (map[key]?.value as? Array<String>) ?: defVal
    }

    /**
     * A key removed through remove returns false even while its null record is still in the map.
     */
    override fun isExist(key: String) = loadAndGet {
        map[key]?.value != null
    }

    /**
     * Reads state without a lock, then takes the exclusive thread lock and checks again; pop gives
     * that lock back when another thread finished the transition first. IOExceptions from
     * transitions are not thrown but handed to block together with the session, which block must
     * close. putInLock passes its own session so the nested upgrade reuses the locks it already
     * holds.
     */
    private fun <R> withStatusAtLeast(
        status: Int,
        session: MixedLockSession = lock.beginSession(),
        block: (MixedLockSession, IOException?) -> R
    ): R {
        var error: IOException? = null
        try {
            if (state != status) {
                session.thread.moveTo(MixedLockState.EXCLUSIVE_LOCK)
                if (state == status) {
                    session.thread.pop()
                } else if (status == STATUS_CLOSED) {
                    state = STATUS_CLOSED
                } else {
                    // Step through the states one by one until the requested one is reached
                    while (state < status) {
                        when (state) {
                            STATUS_CLOSED -> {
                                // Releases the exclusive thread lock before throwing; the catch
                                // below passes the error on to block.
                                session.thread.pop()
                                throw IOException("Closed")
                            }
                            STATUS_NOT_READY -> openMapFile(session)
                            // Only needed when stopping at append-only state, because loadState
                            // sets position and limit itself on the way to read-write.
                            STATUS_INITIALIZED -> if (status == STATUS_RAW_APPEND_ONLY) {
                                syncBufferLimit(session)
                            }
                            STATUS_RAW_APPEND_ONLY -> {
                                // Entries added while in append-only state are dropped so
                                // loadState can rebuild the map from the file alone.
                                map.clear()
                                wasted = 0
                                if (status == STATUS_RAW_READ_WRITE) {
                                    loadState(session)
                                }
                            }
                        }
                        state++
                    }
                }
            }
        } catch (e: IOException) {
            error = e
        }
        return block(session, error)
    }

    /**
     * Takes the exclusive process lock before reading the header, so no other process changes the
     * file while it is mapped and checked; the session keeps that lock. A file shorter than one
     * page is first grown to the aligned initialSize.
     */
    private fun openMapFile(session: MixedLockSession) {
        val mapFile = file.toMapFile(false)
        lock.processLock = mapFile.createProcessLock(multiProcess)
        session.process.moveTo(MixedLockState.EXCLUSIVE_LOCK)

        var fileSize = mapFile.size
        if (fileSize < MapByteBuffer.PAGE_SIZE) {
            fileSize = initialSize.getAlignToPage()
            mapFile.allocate(0, fileSize)
        }
        val buffer = mapFile.map(0, fileSize)
        this.buffer = buffer

        var meta = buffer.getMeta()
        if (meta != null) {
            if (meta.bufferSize != buffer.size) {
                meta.bufferSize = buffer.size
                // buffer size field of the header
                buffer.writeInt(20, buffer.size)
            }
        } else {
            // A missing or unreadable header is replaced with a rebuilt one.
            meta = buffer.getRebuiltMeta()
        }

        this.meta = meta
        this.mapFile = mapFile
    }

    /**
     * Puts position and limit at the end of the last record, so the next raw append writes right
     * after it.
     */
    private fun syncBufferLimit(session: MixedLockSession) {
        buffer.position = meta.limit
        buffer.limit = meta.limit
    }

    /**
     * In multi-process mode the header is read again, because another process may have appended or
     * resized the file since openMapFile; a changed bufferSize is followed by remapping.
     */
    private fun loadState(session: MixedLockSession) {
        session.process.moveAtLeast(MixedLockState.EXCLUSIVE_LOCK)
        var rebuild = false
        if (multiProcess) {
            val newInfo = buffer.getMeta()
            if (newInfo == null) {
                rebuild = true
            } else {
                if (newInfo.bufferSize != buffer.size) {
                    buffer = buffer.move(newInfo.bufferSize)
                }
                meta = newInfo
            }
        }
        if (rebuild) {
            rebuild()
        } else {
            buffer.position = 28
            buffer.limit = meta.limit
            // Rebuilds when decoding fails or superseded records exceed twice the key count.
            if (!loadEntries(meta) || shouldCompact()) {
                rebuild()
            }
        }
        // Halves the mapping when it is at least four pages and at most a quarter is used; for
        // example, a four-page buffer whose limit is within one page shrinks to two pages.
        if (buffer.size >= MapByteBuffer.PAGE_SIZE * 4 && buffer.limit * 4 <= buffer.size) {
            val newSize = buffer.size / 2
            resizeBuffer(newSize)
            meta.bufferSize = newSize
            meta.writeTo(buffer, false)
        }
    }

    /**
     * For example, with 10 keys compaction starts once wasted plus extraWasted reaches 21; at 20
     * it does not.
     */
    private fun shouldCompact(extraWasted: Int = 0) = wasted + extraWasted > map.size * 2

    /**
     * Copies the bytes from position to limit into a heap array and decodes records with the
     * header's protocol reader; each key seen again counts as one wasted record. Returns false on
     * malformed data, and any entries decoded before the failure stay in the map.
     */
    private fun loadEntries(info: MetaInfo): Boolean {
        return try {
            val buf = ByteArray(buffer.remaining).also {
                buffer.read(it)
            }.wrap()
            val reader = info.protocol.reader
            while (buf.hasRemaining) {
                val (key, value) = reader(buf)
                if (map.put(key, value) != null) {
                    wasted++
                }
            }
            true
        } catch (e: IllegalArgumentException) {
            LOGGER.w(e, "File '${file.name}' destroyed, try rebuilt")
            false
        } catch (e: IndexOutOfBoundsException) {
            LOGGER.w(e, "File '${file.name}' destroyed, try rebuilt")
            false
        }
    }

    /**
     * Rewrites every live entry contiguously from offset 28 and drops null-valued entries, so
     * removals vanish from both the map and the file. The map must already hold the complete data
     * set, because anything not in it is lost.
     */
    private fun rebuild() {
        // entries start right after the 28-byte header
        if (map.isEmpty()) {
            buffer = buffer.move(MapByteBuffer.PAGE_SIZE).also {
                it.limit = 28
                it.position = 28
            }
            meta.bufferSize = MapByteBuffer.PAGE_SIZE
            try {
                mapFile.size = MapByteBuffer.PAGE_SIZE
            } catch (e: IOException) {
                // NOT fatal error, just ignored.
            }
        } else {
            // ensureCapacity also sets limit to the needed size; the limit is trimmed to the real
            // end after writing.
            ensureCapacity(map.getKvPairSize() + 28)
            buffer.position = 28
            val it = map.entries.iterator()
            while (it.hasNext()) {
                val (k, v) = it.next()
                if (v.value == null) {
                    it.remove()
                } else {
                    buffer.writeKV(k, v)
                }
            }
            buffer.limit = buffer.position
        }
        wasted = 0
        meta.limit = buffer.position
        meta.writeTo(buffer, true)
    }

    /**
     * Callers must already have merged entries into map: the compact path rewrites from map only,
     * and the other path appends just the given entries.
     */
    private fun writeMap(compact: Boolean, entries: Map<String, LazyValue>) {
        if (compact) {
            rebuild()
        } else {
            ensureCapacity(buffer.position + entries.getKvPairSize())
            for (o in entries.entries) {
                buffer.writeKV(o.key, o.value)
            }
            meta.limit = buffer.position
            meta.writeTo(buffer, compact)
        }
    }

    /**
     * Returns true only when the caller should rebuild. It does nothing in single-process mode, or
     * while another session of this process holds the exclusive process lock, since that session
     * is the writer.
     */
    private fun syncFromFile(session: MixedLockSession, compact: Boolean): Boolean {
        if (!multiProcess) {
            return false
        }
        session.thread.moveAtLeast(MixedLockState.INCLUSIVE_LOCK)
        if (session.process.holdsExclusiveLockByOtherSession()) {
            return false
        }
        // meta.sniff is checked again after upgrading to the exclusive thread lock, because
        // another thread may have taken in the change in between.
        if (meta.sniff(buffer)) {
            session.thread.moveAtLeast(MixedLockState.EXCLUSIVE_LOCK)
            if (!session.process.holdsExclusiveLockByOtherSession() && meta.sniff(buffer)) {
                session.process.moveAtLeast(MixedLockState.INCLUSIVE_LOCK)
                // A header that can no longer be read makes the caller rebuild.
                val newMeta = buffer.getMeta() ?: return true
                val oldBuffer = buffer
                val bufferChanged = newMeta.bufferSize != oldBuffer.size
                if (bufferChanged) {
                    buffer = oldBuffer.move(newMeta.bufferSize)
                }
                buffer.limit = newMeta.limit
                var shouldRebuild = false
                if (compact) {
                    // When fullUpdate reports a rewrite by another process, the map is reloaded
                    // from offset 28; otherwise decoding continues from the old position, so only
                    // newly appended records are read.
                    if (newMeta.fullUpdate(meta)) {
                        map.clear()
                        wasted = 0
                        buffer.position = 28
                    } else if (bufferChanged) {
                        // After remapping, the new buffer does not carry the old read position, so
                        // it is copied across.
                        buffer.position = oldBuffer.position
                    }
                    // Without compact (raw append mode) the new header is adopted but no records
                    // are decoded, so the map stays partial.
                    shouldRebuild = !loadEntries(newMeta)
                }
                meta = newMeta
                return shouldRebuild
            }
        }
        return false
    }

    /**
     * vSize is the encoded value length and writeValue must write exactly that many bytes; each
     * record is key string, varint vSize, then the value.
     */
    private fun putInLock(
        key: String,
        value: Any?,
        vSize: Int,
        writeValue: (BLByteBuffer) -> Unit
    ) = withStatusAtLeast(STATUS_RAW_APPEND_ONLY) { session, error ->
        try {
            val lazyValue = LazyValue.of(value)
            var wastedDelta = 1
            var failed = error != null
            var rawUpdate = false
            session.thread.moveTo(MixedLockState.EXCLUSIVE_LOCK)
            // In raw append mode the map holds only keys put since opening, so rebuild is never
            // used there, as it would erase every file entry that was not loaded.
            val rawMode = state == STATUS_RAW_APPEND_ONLY
            if (error == null) {
                try {
                    session.process.moveTo(MixedLockState.EXCLUSIVE_LOCK)
                    rawUpdate = syncFromFile(session, compact = !rawMode)
                    if (rawMode) {
                        if (rawUpdate) {
                            // When the sync asks for a rebuild in raw mode, the store is upgraded
                            // to read-write, which loads the full map; a failure is rethrown into
                            // the catch below.
                            withStatusAtLeast(STATUS_RAW_READ_WRITE, session) { _, e ->
                                if (e != null) {
                                    throw e
                                }
                            }
                        } else {
                            // Appends continue after the latest record, which may be one written
                            // by another process.
                            buffer.position = buffer.limit
                        }
                        rawUpdate = false
                    }
                    failed = false
                } catch (e: IOException) {
                    LOGGER.w(e, "IO failed")
                    rawUpdate = false
                    failed = true
                }
            } else {
                LOGGER.w(error, "IO failed")
            }
            val previous = map.put(key, lazyValue)
            if (previous != null) {
                // An equal value is not written again; for arrays == compares identity, so a new
                // array instance with the same contents is written.
                if (previous.value == value) {
                    return@withStatusAtLeast true
                }
            } else {
                // A new key supersedes no record, so it adds no waste.
                wastedDelta = 0
            }
            // After an IO failure the map still holds the new value but the file does not, and
            // false is returned.
            if (!failed) {
                try {
                    if (!rawMode && (rawUpdate || shouldCompact(wastedDelta))) {
                        rebuild()
                    } else {
                        val keySize = getUtf8Size(key)
                        // For example, with key "abc" and putInt (vSize 5), if getVariantSize
                        // gives 1 for both lengths this is 3 + 1 + 1 + 5 = 10 bytes.
                        val pairSize = keySize + keySize.getVariantSize() + (vSize.getVariantSize() + vSize)
                        ensureCapacity(pairSize + buffer.position)
                        buffer.writeString(key)
                        buffer.writeVariantInt(vSize)
                        writeValue(buffer)
                        meta.limit = buffer.position
                        meta.writeTo(buffer, false)
                        wasted += wastedDelta
                    }
                    return@withStatusAtLeast true
                } catch (e: IOException) {
                    LOGGER.w(e, "IO failed")
                }
            }
            false
        } finally {
            session.closeWithWarn()
        }
    }

    /**
     * getSizeAndAction picks the size and writer from the value's runtime type; remove uses this
     * path with null, writing a null record.
     */
    override fun <T> set(key: String, value: T?): Boolean {
        val (size, action) = value.getSizeAndAction()
        return putInLock(key, value, size, action)
    }

    override fun putSet(key: String, value: Set<*>) =
        putInLock(key, value, value.getValueSize(), value.writeAsValue())

    override fun putMap(key: String, value: Map<*, *>) =
        putInLock(key, value, value.getValueSize(), value.writeAsValue())

    override fun putString(key: String, value: String?) =
        putInLock(key, value, value.getValueSize(), value.writeAsValue())

    override fun putStrings(key: String, value: Array<String?>) =
        putInLock(key, value, value.getValueSize(), value.writeAsValue())

    override fun putArray(key: String, value: Array<Any?>) =
        putInLock(key, value, value.getValueSize(), value.writeAsValue())

    /**
     * The fixed-size puts pass one byte more than the payload, so putLong passes 8 + 1 = 9.
     */
    override fun putByte(key: String, value: Byte) =
        putInLock(key, value, Byte.SIZE_BYTES + 1, value.writeAsValue())

    override fun putChar(key: String, value: Char) =
        putInLock(key, value, Char.SIZE_BYTES + 1, value.writeAsValue())

    override fun putShort(key: String, value: Short) =
        putInLock(key, value, Short.SIZE_BYTES + 1, value.writeAsValue())

    override fun putInt(key: String, value: Int) =
        putInLock(key, value, Int.SIZE_BYTES + 1, value.writeAsValue())

    override fun putFloat(key: String, value: Float) =
        putInLock(key, value, Float.SIZE_BYTES + 1, value.writeAsValue())

    override fun putDouble(key: String, value: Double) =
        putInLock(key, value, Double.SIZE_BYTES + 1, value.writeAsValue())

    override fun putLong(key: String, value: Long) =
        putInLock(key, value, Long.SIZE_BYTES + 1, value.writeAsValue())

    override fun putBoolean(key: String, value: Boolean) =
        putInLock(key, value, 1 + 1, value.writeAsValue())

    /**
     * Array sizes are varint(count) + 1 + count × element size; for example, an IntArray of 3
     * gives varint(3) + 1 + 12.
     */
    override fun putBytes(key: String, value: ByteArray) =
        putInLock(key, value, value.size.getVariantSize() + 1 + value.size * Byte.SIZE_BYTES,
            value.writeAsValue())

    override fun putShorts(key: String, value: ShortArray) =
        putInLock(key, value, value.size.getVariantSize() + 1 + value.size * Short.SIZE_BYTES,
            value.writeAsValue())

    override fun putInts(key: String, value: IntArray) =
        putInLock(key, value, value.size.getVariantSize() + 1 + value.size * Int.SIZE_BYTES,
            value.writeAsValue())

    override fun putLongs(key: String, value: LongArray) =
        putInLock(key, value, value.size.getVariantSize() + 1 + value.size * Long.SIZE_BYTES,
            value.writeAsValue())

    override fun putFloats(key: String, value: FloatArray) =
        putInLock(key, value, value.size.getVariantSize() + 1 + value.size * Float.SIZE_BYTES,
            value.writeAsValue())

    override fun putDoubles(key: String, value: DoubleArray) =
        putInLock(key, value, value.size.getVariantSize() + 1 + value.size * Double.SIZE_BYTES,
            value.writeAsValue())

    override fun putChars(key: String, value: CharArray) =
        putInLock(key, value, value.size.getVariantSize() + 1 + value.size * Char.SIZE_BYTES,
            value.writeAsValue())

    override fun putBooleans(key: String, value: BooleanArray) =
        putInLock(key, value, value.size.getVariantSize() + 1 + value.size, value.writeAsValue())

    override fun remove(key: String) = set(key, null)

    /**
     * Merges extra into the map and records in changedKeys which keys changed; nothing is written
     * when no key changed. After an IO failure before writing, the map is updated anyway and false
     * is returned.
     */
    override fun putAll(
        clear: Boolean,
        extra: Map<String, LazyValue>,
        changedKeys: ArrayList<String>
    ) = withStatusAtLeast(STATUS_RAW_READ_WRITE) { session, error ->
        var e: IOException? = error
        try {
            var compact = false
            session.thread.moveTo(MixedLockState.EXCLUSIVE_LOCK)
            if (e == null) {
                try {
                    session.process.moveTo(MixedLockState.EXCLUSIVE_LOCK)
                    compact = syncFromFile(session, true)
                } catch (error: IOException) {
                    e = error
                }
            }
            if (e != null) {
                map.putAll(extra)
                LOGGER.w(e, "IO failed.")
            } else {
                val wastedDelta = mergeEntries(map, extra, clear, changedKeys)
                if (changedKeys.isNotEmpty()) {
                    try {
                        // A full rewrite happens when clearing, when another process rewrote the
                        // file, or at the waste threshold; otherwise all of extra is appended,
                        // including unchanged entries.
                        writeMap(
                            clear || compact || shouldCompact(wastedDelta),
                            extra
                        )
                        wasted += wastedDelta
                    } catch (e: IOException) {
                        LOGGER.w(e, "IO failed when write sync.")
                        return@withStatusAtLeast false
                    }
                }
                return@withStatusAtLeast true
            }
            false
        } finally {
            session.closeWithWarn()
        }
    }

    /**
     * Merges synchronously under both locks, then hands the write to executor while the session
     * keeps its process lock; the task closes the session and then calls callback.
     */
    override fun putAllAsync(
        clear: Boolean,
        extra: Map<String, LazyValue>,
        executor: Executor,
        callback: (ArrayList<String>) -> Unit
    ) {
        withStatusAtLeast(STATUS_RAW_READ_WRITE) { session, error ->
            var e: IOException? = error
            var compact = false
            session.thread.moveTo(MixedLockState.EXCLUSIVE_LOCK)
            if (e == null) {
                try {
                    session.process.moveTo(MixedLockState.EXCLUSIVE_LOCK)
                    compact = syncFromFile(session, true)
                } catch (error: IOException) {
                    e = error
                }
            }
            if (e != null) {
                map.putAll(extra)
                LOGGER.w(e, "IO failed.")
            } else {
                val changedKeys = arrayListOf<String>()
                val wastedDelta = mergeEntries(map, extra, clear, changedKeys)
                if (changedKeys.isNotEmpty()) {
                    // Lets other threads of this process take the thread lock while the write is
                    // queued.
                    session.thread.moveTo(MixedLockState.NO_LOCK)
                    executor.execute {
                        try {
                            try {
                                writeMap(
                                    clear || compact || shouldCompact(wastedDelta),
                                    extra
                                )
                                wasted += wastedDelta
                            } catch (e: IOException) {
                                LOGGER.w(e, "IO failed when write async.")
                            }
                        } finally {
                            session.closeWithWarn()
                        }
                        callback(changedKeys)
                    }
                    return@withStatusAtLeast
                }
            }
            // Reached on IO failure or when nothing changed; callback is not invoked in either
            // case.
            session.closeWithWarn()
        }
    }

    /**
     * Returns how many existing keys extra overwrote; clear mode always returns 0, since clearing
     * forces a full rewrite anyway.
     */
    private fun mergeEntries(
        map: MutableMap<String, LazyValue>,
        extra: Map<String, LazyValue>,
        clear: Boolean,
        changedKeys: ArrayList<String>
    ): Int {
        var wasted = 0
        if (clear) {
            // The union is a Set, so each key is checked once; a key missing on one side compares
            // as null and counts as changed.
            for (k in map.keys + extra.keys) {
                // retain the changed entry
                if (map[k] != extra[k]) {
                    changedKeys.add(k)
                }
            }
            map.clear()
            map.putAll(extra)
        } else {
            for ((k, v) in extra) {
                val previous = map.put(k, v)
                // Any overwrite counts as waste, even with an equal value, because writeMap
                // appends the record again.
                if (previous != v) {
                    changedKeys.add(k)
                }
                if (previous != null) {
                    wasted++
                }
            }
        }
        return wasted
    }

    /**
     * Doubles the mapping until size fits; for example, 4096 bytes with size 9000 becomes 16384,
     * and 12288 bytes are allocated at the file end. Because size is at most MAX_SIZE, the doubled
     * value stays below 2^30. The limit is then raised to size so the following writes fit.
     */
    private fun ensureCapacity(size: Int) {
        if (size !in 28..MAX_SIZE) {
            throw IOException("Size overflow: $size")
        }
        val oldSize = buffer.size
        if (oldSize < size) {
            var newSize = oldSize * 2
            while (newSize < size) {
                newSize *= 2
            }
            mapFile.allocate(oldSize, newSize - oldSize)
            resizeBuffer(newSize)
            meta.bufferSize = newSize
        }
        buffer.limit = size
    }

    private fun resizeBuffer(newSize: Int) {
        // Inside also, buffer still refers to the old mapping, so its limit and position are
        // copied onto the new one before the field is reassigned.
        buffer = buffer.move(newSize).also {
            it.limit = buffer.limit
            it.position = buffer.position
        }
    }

    override fun toString(): String {
        return "KVs(file=$file, multiProcess=$multiProcess, meta=$meta, mapSize=${map.size}, wasted=$wasted)"
    }
}
