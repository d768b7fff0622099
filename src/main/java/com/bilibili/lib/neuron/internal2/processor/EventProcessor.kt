/*
 * Stores reported events in an SQLite table and hands them out in batches to consumer processes
 * over Binder, with an in-memory pool kept in front of the database. An insert writes to the
 * database first, which gives each event its sn (the row id), then merges the events into the pool
 * in sn order. A consumer pulls a batch by policy, which marks the pool items with its pid; it
 * later releases them by deleting the rows or by returning them to the pool, optionally with a
 * higher retry count. The pool is refilled from the database up to MAX_MEMORY_SIZE through a read
 * cursor and trimmed from its unclaimed tail, and a dead consumer's claimed items are freed
 * through its death notification.
 */
package com.bilibili.lib.neuron.internal2.processor

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Binder
import android.os.IBinder
import androidx.annotation.BinderThread
import com.bilibili.lib.closeQuietly
import com.bilibili.lib.neuron.api.Neurons
import com.bilibili.lib.neuron.internal.model.NeuronEvent
import com.bilibili.lib.neuron.internal.storage.NeuronSQLiteOpenHelper
import com.bilibili.lib.neuron.internal.storage.NeuronStorageParser
import com.bilibili.lib.neuron.internal.util.NeuronLog
import com.bilibili.lib.neuron.internal.util.BriefKt
import com.bilibili.lib.neuron.internal2.migration.MigrationSqliteOpenHelper
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

/**
 * 上报事件的处理器，分为本地持久化处理和和远端消费处理两个部分
 */
@BinderThread
class EventProcessor(val context: Context) {

    /**
     * 标志是否停止从 DB 同步事件
     */
    @Volatile
    var stopSyncDb = false

    /**
     * 本地持久化处理
     */
    private val dbLazy = lazy {
        // Created on the first getDb() call, so the database helper is not opened until an event
        // is inserted, required or released.
        DBProcessor(context)
    }

    fun getDb(): DBProcessor {
        return dbLazy.value
    }

    /**
     * 内存缓存
     */
    val memoryCache = MemoryCache()

    /**
     * 消费者信息
     */
    val consumers = ConcurrentHashMap<Int, PInfo>()

    /**
     * Returns null when the list is empty or any row fails to insert. On success each event's sn
     * is set in place. A non-null binder means the caller consumes the events directly, so they
     * enter the pool already claimed by the calling pid.
     */
    fun performInsertEvents(events: List<NeuronEvent>, binder: IBinder?): List<Long>? {
        val pid = Binder.getCallingPid()

        NeuronLog.i(TAG, "Perform insert size: ${events.size}, directConsume=${binder != null}.")

        val sns = getDb().insertAll(events) ?: return null

        // sns lines up with events by index, because insertAll adds exactly one id per event, in
        // order.
        events.forEachIndexed { index, event ->
            event.sn = sns[index]
        }

        NeuronLog.ifmt(TAG, "Set sn for %d events=%s, sn from=%d, to=%d.", events.size, BriefKt.brief(events), sns.first(), sns.last())

        if (binder != null) {
            val pInfo = consumers.getOrPut(pid) {
                PInfo(pid, binder)
            }
            memoryCache.addEvents(events, pid)

            // If this consumer's death notification has already fired, nothing will ever release
            // the items it just claimed, so they are unclaimed here.
            if (pInfo.died) {
                memoryCache.releaseBy { item -> item.consumerPid == pid }
            }
        } else {
            memoryCache.addEvents(events)
        }

        return sns
    }

    /**
     * Always returns true. With shouldDel the rows are deleted and dropped from the pool.
     * Otherwise the matching items become unclaimed so they can be handed out again, and with
     * shouldUpdate their retry count is raised and written back.
     */
    fun performRelease(sns: LongArray, shouldDel: Boolean, shouldUpdate: Boolean): Boolean {
        NeuronLog.i(TAG, "Perform release, pid=${Binder.getCallingPid()}, ids=${sns.contentToString()}, delete=$shouldDel, tries=$shouldUpdate.")

        val set = sns.toSet()
        if (shouldDel) {
            // Evaluated on every delete. closeSync() is called only when a row failed to delete
            // and Neurons is initialized, and stopSyncDb turns true only if it also returns true.
            // A later delete where every row is removed sets the flag back to false.
            stopSyncDb = !getDb().deleteAll(sns) && Neurons.hasInitialized && NeuronRuntimeHelper.getInstance().closeSync()
            memoryCache.removeIf { item -> item.event.sn in set }
        } else {
            val releaseList = memoryCache.releaseBy { item ->
                (item.event.sn in set).apply {
                    if (this && shouldUpdate) {
                        item.event.retry = item.event.retry + 1
                    }
                }
            }

            if (shouldUpdate) {
                getDb().updateAll(releaseList)
            }
        }
        return true
    }

    /**
     * Registers the caller as a consumer and claims up to batchSize unclaimed events of the given
     * policy. Returns null if the caller died during the call, after freeing whatever it had
     * claimed.
     */
    fun performRequire(binder: IBinder, policy: Int, batchSize: Int): ArrayList<NeuronEvent>? {
        val pid = Binder.getCallingPid()
        val pInfo = consumers.getOrPut(pid) {
            PInfo(pid, binder)
        }
        NeuronLog.i(TAG, "Perform require, pid=$pid, policy=$policy, batchSize=$batchSize.")
        // The lambda's batchSize shadows the parameter. It receives the refill count computed by
        // consume, not the consumer's batch size, and while stopSyncDb is set no rows are read.
        val result = memoryCache.consume(policy, batchSize, pid) { batchSize ->
            if (!stopSyncDb) {
                getDb().queryAll(batchSize)
            } else {
                emptyList()
            }
        }

        if (pInfo.died) {
            memoryCache.releaseBy { item -> item.consumerPid == pid }
            return null
        }

        return result
    }

    /**
     * pool is kept in ascending sn order, and a consumerPid of 0 means an item is unclaimed. Every
     * public method locks this instance, and consume reenters that lock through addEvents.
     */
    inner class MemoryCache {

        val pool = LinkedList<Item>()

        private val tag = "neuron2.memoryCache"

        private fun logPoolState() {
            if (pool.isEmpty()) {
                NeuronLog.i(tag, "Pool empty.")
            } else {
                val first = pool.first()
                val last = pool.last()

                NeuronLog.i(tag, "Pool remain event sn first=(${first.event.sn},${first.consumerPid}), last=(${last.event.sn},${last.consumerPid}).")
            }
        }

        /**
         * Removes at most size - MAX_MEMORY_SIZE items, only from the tail, and stops at the first
         * claimed item, so the pool can stay above the limit. Example: with size 205 and only the
         * last 3 items unclaimed, 3 are removed and the size becomes 202.
         */
        private fun shrinkPool() {
            var times = pool.size - MAX_MEMORY_SIZE
            if (times <= 0) return
            val shrinkList = mutableListOf<Long>()
            // pool.last() cannot fail here, because times > 0 means the pool holds more than
            // MAX_MEMORY_SIZE items.
            while (times-- > 0 && pool.last().consumerPid == 0) {
                shrinkList.add(pool.removeLast().event.sn)
            }

            if (shrinkList.isNotEmpty()) {
                // Items leave from the tail downward, so the last element is the smallest sn
                // dropped. Moving the read cursor back to it makes later refills read those rows
                // again.
                getDb().mayUpdateSn(shrinkList.last())

                NeuronLog.i(tag, "shrink size to ${pool.size}, drop ${shrinkList.size} events, sn = ${shrinkList.asReversed().joinToString()}.")
            }
        }

        /**
         * Merges events, assumed to be in ascending sn order, into the sorted pool with a single
         * forward pass, and skips any event whose sn is already present. Example: pool 3,7 with
         * events 5,7,9 gives 3,5,7,9.
         */
        @Synchronized
        fun addEvents(events: Collection<NeuronEvent>, consumerPid: Int = 0) {
            if (events.isEmpty()) {
                return
            }

            NeuronLog.i(tag, "Add events for event sn = ${events.joinToString { it.sn.toString() }}.")
            if (pool.isNotEmpty()) {
                // 新到的 events 直接插入缓存队列,由于队列 sn 比较有序，新加入的有可能不太有序，需要快速遍历插入到合适的位置
                // 总数超过 MAX_MEMORY_SIZE 的数据后续从 DB 获取
                val source = pool.listIterator()
                val target = events.iterator()
                // sTarget is the pool item currently compared, and the iterator sits just after
                // it.
                var sTarget = source.next()
                loop@ do {
                    val tTarget = target.next()
                    // 当前 id 比缓存队列中的大，再取下一个缓存比较
                    while (sTarget.event.sn < tTarget.sn) {
                        if (source.hasNext()) {
                            sTarget = source.next()
                            continue
                        }

                        // 缓存队列已经遍历完成，后续直接加到队尾
                        if (sTarget.event.sn != tTarget.sn) {
                            source.add(Item(tTarget, consumerPid))
                        }

                        // Every remaining event is larger than the whole pool, so the rest are
                        // appended without comparison.
                        while (target.hasNext()) {
                            source.add(Item(target.next(), consumerPid))
                        }

                        break@loop
                    }

                    // sn 相同说明已在缓存中，丢弃这个插入；否则添加到当前缓存元素前边
                    if (sTarget.event.sn != tTarget.sn) {
                        // previous() steps back over sTarget so the add lands before it, and
                        // next() moves past sTarget again so the iterator is in place for the next
                        // event.
                        source.previous()
                        source.add(Item(tTarget, consumerPid))
                        source.next()
                    }
                } while (target.hasNext())
            } else {
                pool.addAll(events.map {
                    Item(it, consumerPid)
                })
            }

            // The merge may push the pool past MAX_MEMORY_SIZE.
            shrinkPool()
            logPoolState()
        }

        /**
         * Tops up the pool from the database first: at size 150 it asks for 50 rows. It then scans
         * from the lowest sn and claims unclaimed items of the given policy. The size check comes
         * after each add, so a batchSize of 0 or less still claims one event if any matches.
         */
        @Synchronized
        fun consume(policy: Int, batchSize: Int, consumerPid: Int, query: (Int) -> Collection<NeuronEvent>): ArrayList<NeuronEvent> {
            // 控制内存队列在 MAX_MEMORY_SIZE 附近，加速消费端获取事件
            if (pool.size < MAX_MEMORY_SIZE) {
                val events = query(MAX_MEMORY_SIZE - pool.size)
                NeuronLog.i(tag, "Pool no full, size=${pool.size} , append from db = ${events.joinToString { it.sn.toString() }}")
                addEvents(events)
            } else if (pool.size > MAX_MEMORY_SIZE) {
                shrinkPool()
            }

            val resultList = ArrayList<NeuronEvent>()
            // 查询缓存中没有被消费的 policy 对应的事件
            for (item in pool) {
                if (item.consumerPid == 0 && item.event.mPolicy == policy) {
                    resultList.add(item.event)
                    item.consumerPid = consumerPid

                    if (resultList.size >= batchSize) {
                        break
                    }
                }
            }

            NeuronLog.i(tag, "Consumed event sn = ${resultList.joinToString { it.sn.toString() }}.")
            logPoolState()

            return resultList
        }

        @Synchronized
        fun releaseBy(predicate: (Item) -> Boolean): List<NeuronEvent> {
            val result = mutableListOf<NeuronEvent>()
            pool.forEach {
                if (predicate(it)) {
                    it.consumerPid = 0
                    result.add(it.event)
                }
            }

            return result
        }

        @Synchronized
        fun removeIf(predicate: (Item) -> Boolean) {
            val iter = pool.iterator()
            while (iter.hasNext()) {
                if (predicate(iter.next())) {
                    iter.remove()
                }
            }

            logPoolState()
        }
    }

    /**
     * Registers the death recipient as soon as it is built. On death it marks the consumer dead,
     * drops it from consumers and unclaims its pool items.
     */
    inner class PInfo(val pid: Int, val binder: IBinder) {
        init {
            binder.linkToDeath({
                NeuronLog.i(TAG, "pid $pid dead.")

                died = true
                consumers.remove(pid)

                memoryCache.releaseBy { item ->
                    item.consumerPid == pid
                }
            }, 0)
        }

        var died = false
    }

    /**
     * Reads rows in ascending id order through nextSn, so the pool can be refilled without
     * returning rows already read.
     */
    class DBProcessor(context: Context) {

        /**
         * Starts at 0, so the first read begins at the lowest id.
         */
        private var nextSn = 0L

        private val helper: NeuronSQLiteOpenHelper = MigrationSqliteOpenHelper.getNewInstance(context)

        companion object {
            fun insert(database: SQLiteDatabase, event: NeuronEvent): Long {
                val values = ContentValues().apply {
                    put("policy", event.mPolicy)
                    put("data", NeuronStorageParser.toByteArray(event))
                }

                // SQLiteDatabase.insert returns the new row id, or -1 on error.
                return database.insert("neuron_report_data2", null, values)
            }

            fun delete(database: SQLiteDatabase, id: Long): Int {
                val selection = "_id = ?"
                val selectionArgs = arrayOf(id.toString())

                return database.delete("neuron_report_data2", selection, selectionArgs)
            }

            // Reads up to limit rows with _id >= fromSn, in ascending order, and sets each event's
            // sn from _id. Rows whose blob cannot be parsed are deleted after the cursor is
            // closed, and any failure during that cleanup is swallowed by runCatching.
            fun queryAll(
                database: SQLiteDatabase,
                fromSn: Long,
                limit: Int
            ): List<NeuronEvent> {
                val res = mutableListOf<NeuronEvent>()
                // 解析出 event 有问题的放到 invalidList 里面
                val invalidList = mutableListOf<Long>()
                val cursor = database.query(
                    "neuron_report_data2",
                    null,
                    "_id >= ?",
                    arrayOf(fromSn.toString()),
                    null,
                    null,
                    "_id ASC",
                    limit.toString()
                )

                try {
                    if (cursor.moveToFirst()) {
                        val columnIndexId =
                            cursor.getColumnIndex("_id")
                        val columnIndexData =
                            cursor.getColumnIndex("data")

                        do {
                            val id = cursor.getLong(columnIndexId)
                            val data = cursor.getBlob(columnIndexData)
                            val event = NeuronStorageParser.parseFromByteArray(data)
                            if (event == null) {
                                invalidList += id
                            } else {
                                event.sn = id
                                res += event
                            }
                        } while (cursor.moveToNext())
                    }
                } finally {
                    cursor.closeQuietly()
                }
                runCatching {
                    for (id in invalidList) {
                        delete(database, id)
                    }
                }
                return res
            }

            fun update(database: SQLiteDatabase, event: NeuronEvent) {
                val values = ContentValues().apply {
                    put("data", NeuronStorageParser.toByteArray(event))
                }

                val whereClause = "_id = ?"
                val whereArgs = arrayOf(event.sn.toString())

                database.update(
                    "neuron_report_data2",
                    values,
                    whereClause,
                    whereArgs
                )
            }
        }

        /**
         * Returns false at the first sn that deletes no row. That return leaves the inline
         * transaction before it is marked successful, so the deletes already made in this call are
         * rolled back.
         */
        fun deleteAll(sns: LongArray): Boolean {
            val db = helper.writableDatabase
            db.inTransaction {
                for (sn in sns) {
                    if (delete(db, sn) <= 0) {
                        return false
                    }
                }
            }
            return true
        }

        fun updateAll(events: List<NeuronEvent>) {
            val db = helper.writableDatabase
            db.inTransaction {
                for (event in events) {
                    update(db, event)
                }
            }
        }

        /**
         * A failed insert returns null and rolls back the whole batch the same way, and an empty
         * list also gives null.
         */
        fun insertAll(events: List<NeuronEvent>): List<Long>? {
            val db = helper.writableDatabase
            val res = mutableListOf<Long>()

            db.inTransaction {
                for (event in events) {
                    val insertId = insert(db, event)
                    if (insertId < 0) {
                        return null
                    }
                    res += insertId
                }
            }

            if (res.isEmpty()) return null

            return res
        }

        /**
         * Only moves the cursor backward. Example: with nextSn at 500, trimming down to sn 420
         * sets it to 420.
         */
        @Synchronized
        fun mayUpdateSn(sn: Long) {
            if (sn < nextSn) {
                nextSn = sn
            }
        }

        /**
         * Moves the cursor past the last valid row returned. Example: rows 420 to 469 set nextSn
         * to 470, while an empty result leaves it unchanged.
         */
        @Synchronized
        fun queryAll(limit: Int): List<NeuronEvent> {
            val db = helper.writableDatabase
            val resultList = queryAll(db, nextSn, limit)

            if (resultList.isNotEmpty()) {
                nextSn = resultList.last().sn + 1
            }

            return resultList
        }

        /**
         * Being inline, a return inside func exits the caller. endTransaction then runs without
         * setTransactionSuccessful, and the transaction is rolled back.
         */
        inline fun SQLiteDatabase.inTransaction(func: () -> Unit) {
            beginTransaction()
            try {
                func()
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    data class Item(val event: NeuronEvent, var consumerPid: Int)

    companion object {
        const val TAG = "neuron2.processor"

        /**
         * The pool size that consume refills toward and that shrinkPool trims toward.
         */
        const val MAX_MEMORY_SIZE = 200
    }
}
