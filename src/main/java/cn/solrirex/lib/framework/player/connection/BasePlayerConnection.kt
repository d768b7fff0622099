/*
 * Keeps per-index bookkeeping shared by player connections: the indexes in use and, keyed by
 * index, each player's name, type and event callback. detach clears an index from all four, and
 * tag builds log tags from the same tables.
 */
package cn.solrirex.lib.framework.player.connection

import androidx.collection.SparseArrayCompat
import cn.solrirex.lib.framework.player.data.PlayerConnectionEventCallback
import java.util.TreeSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

abstract class BasePlayerConnection : CoroutineScope by MainScope() {

    protected abstract val tag: String

    protected var indexFromArray = SparseArrayCompat<String>()

    protected val playerIndexSet = TreeSet<Int>()

    protected var playerTypeArray = SparseArrayCompat<String>()

    protected var eventArray = SparseArrayCompat<PlayerConnectionEventCallback>()

    open fun detach(index: Int) {
        playerIndexSet.remove(index)
        playerTypeArray.remove(index)
        indexFromArray.remove(index)
        eventArray.remove(index)
    }

    /**
     * Example: with tag "Conn", name "a", type "b" and index 2, the result is "Conn.a.b.core2".
     * The default -1 adds no ".core" suffix, and with nothing stored under -1 it yields just the
     * base tag.
     */
    protected fun tag(index: Int = -1) =
        tag + "${
            indexFromArray[index]?.run {
                ".$this"
            } ?: ""
        }${
            playerTypeArray[index]?.run {
                ".$this"
            } ?: ""
        }${
            if (index != -1) {
                ".core$index"
            } else ""
        }"
}
