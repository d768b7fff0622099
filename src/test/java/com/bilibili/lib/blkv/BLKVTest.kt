/*
 * Checks that the key-value store keeps its data on disk. Values written through the
 * SharedPreferences-style editor and through the direct array API are read back by a newly built
 * KVs over the same file. A second test shows that a store whose contents outgrow its starting
 * size still returns every entry. The reader is opened with a size other than the writer's, so
 * reading does not depend on the size given when the store is opened.
 */
package com.bilibili.lib.blkv

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.bilibili.lib.blkv.internal.kv.KVs
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BLKVTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun valuesSurviveANewStoreOnTheSameFile() {
        val file = File(app.filesDir, "survive.blkv")
        val sp = app.getBLSharedPreferences(file, true, 8192)
        sp.edit().putString("name", "pangu").putInt("count", 1).putStringSet("tags", mutableSetOf("a", "b")).commit()
        // The second commit overwrites count and removes name, so the reader must see 2 and fall
        // back to its own default for name.
        sp.edit().putInt("count", 2).remove("name").commit()
        val nested = arrayOf<Any?>(booleanArrayOf(true, false), charArrayOf('x'), null)
        file.toKvs(true).putArray("nested", nested)

        val fresh = KVs(file, true, 4096)
        assertEquals(2, fresh.getInt("count", 0))
        assertEquals("gone", fresh.getString("name", "gone"))
        assertEquals(setOf("a", "b"), fresh.getStrings("tags").toSet())
        val read = fresh.getArray("nested")
        assertArrayEquals(booleanArrayOf(true, false), read[0] as BooleanArray)
        assertArrayEquals(charArrayOf('x'), read[1] as CharArray)
    }

    @Test
    fun storeGrowsPastItsFirstPageAndReadsBack() {
        val file = File(app.filesDir, "grow.raw_kv")
        val kv = file.toKvs()
        val big = "x".repeat(3000)
        // Five values of 3001 characters each, over 15000 in all, exceed the 4096 the fresh store
        // is opened with.
        repeat(5) { kv.putString("k$it", big + it) }
        kv.close()
        val fresh = KVs(file, false, 4096)
        assertEquals(big + 4, fresh.getString("k4"))
        assertEquals(5, fresh.getAll().size)
    }
}
