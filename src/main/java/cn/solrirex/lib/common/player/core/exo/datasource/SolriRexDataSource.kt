/*
 * Picks a concrete ExoPlayer source on each open from the DataSpec key prefix, the URI scheme and
 * the path, keeps one lazily created instance per type, and sends read, getUri, getResponseHeaders
 * and close to the source opened last. Transfer listeners go to every source already created and
 * are also stored, so sources created later get them too. Calls must run open, read, close: open
 * asserts that no source is active, and close clears the active one even when the child's close
 * throws. A local file URI may carry offset and length query parameters that narrow playback to a
 * byte range.
 */
package cn.solrirex.lib.common.player.core.exo.datasource

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.collection.SparseArrayCompat
import cn.solrirex.lib.common.player.core.exo.datasource.SolriRexDataSourceKt.dataSourceTypeName
import cn.solrirex.lib.utils.getQueryParameterSafely
import cn.solrirex.lib.utils.logEAndSend
import cn.solrirex.lib.utils.printLog
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.AssetDataSource
import com.google.android.exoplayer2.upstream.ContentDataSource
import com.google.android.exoplayer2.upstream.DataSchemeDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.UdpDataSource
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.Util
import java.io.IOException

class SolriRexDataSource(
    val context: Context,
    private val sourceFactory: SolriRexDataSourceFactory
) : DataSource {

    /**
     * Keyed by source type; an instance is created on first use and reused by every later open of
     * that type.
     */
    private val sourcesByType = SparseArrayCompat<DataSource>()
    /**
     * Kept so that a source created after addTransferListener still receives every listener added
     * so far.
     */
    private val transferListeners = mutableListOf<TransferListener>()
    /**
     * Set by open and cleared by close; read, getUri and getResponseHeaders all delegate to it.
     */
    private var activeSource: DataSource? = null

    override fun addTransferListener(transferListener: TransferListener) {
        for (i in 0 until sourcesByType.size()) {
            sourcesByType.keyAt(i)
            sourcesByType.valueAt(i).addTransferListener(transferListener)
        }
        transferListeners.add(transferListener)
    }

    @Throws(IOException::class)
    override fun open(dataSpec: DataSpec): Long {
        // Opening again without a close in between fails this check with IllegalStateException.
        Assertions.checkState(activeSource == null)
        var dataSourceType: Int
        val uri = dataSpec.uri
        // A null key becomes "no_cache", which does not start with "normal", so the URI checks
        // below decide the type.
        val clientInfo = dataSpec.key ?: "no_cache"
        val scheme = uri.scheme
        // Source types: 1 and 2 come from the factory's child factories, 4 file, 5 asset,
        // 6 content, 7 rtmp, 8 udp, 9 data, 10 raw resource
        dataSourceType = if (clientInfo.startsWith("normal")) {
            // The key prefix wins over the scheme: a file or asset URI whose key starts with
            // "normal" still goes to type 2.
            2
        } else if (Util.isLocalFileUri(dataSpec.uri)) {
            // A local file URI whose path contains /android_asset/ is served by the asset source
            // rather than the file source.
            if (uri.path?.contains("/android_asset/") == true) {
                5
            } else {
                4
            }
        } else if ("asset" == scheme) {
            5
        } else if ("content" == scheme) {
            6
        } else if ("rtmp" == scheme) {
            7
        } else if ("udp" == scheme) {
            8
        } else if ("data" == scheme) {
            9
        } else if ("rawresource" == scheme) {
            10
        } else {
            // Any scheme not matched above, for example http, falls back to type 1.
            1
        }

        var actualDataSpec = dataSpec
        if (dataSourceType == 4) {
            var offset = uri.getQueryParameterSafely("offset")?.toLong() ?: 0L
            val length = uri.getQueryParameterSafely("length")?.toLong() ?: 0L
            // When both parameters are absent or zero, the DataSpec is used unchanged.
            if (offset > 0 || length > 0) {
                // Play the byte range given by the offset and length query parameters
                actualDataSpec = applyByteRange(dataSpec, offset, length)
            }
        }

        printLog(
            Log.INFO,
            "SolriRexDataSource",
            "Data source type: ${dataSourceTypeName(dataSourceType)}"
        )
        var result: Long = 0
        val dataSource = getOrCreateSource(dataSourceType)
        // When no source is obtained, activeSource stays null and open returns 0.
        if (dataSource != null) {
            activeSource = dataSource
            result = activeSource!!.open(actualDataSpec)
        }
        return result
    }

    /**
     * Shifts the start by offset and uses the query length only when the spec's length is unset.
     * For example, offset 1000, length 5000, position 200 and an unset length give position 1200
     * and length 4800. The URI is rebuilt from the path alone, so the query parameters are dropped
     * before the file source opens it.
     */
    private fun applyByteRange(
        dataSpec: DataSpec,
        offset: Long,
        length: Long
    ): DataSpec {
        val uri = dataSpec.uri
        val position = dataSpec.position + offset
        val oldLength = dataSpec.length
        // If the query length is not greater than the spec position, the length stays
        // C.LENGTH_UNSET.
        val newLength = if (oldLength == C.LENGTH_UNSET.toLong() && length > dataSpec.position) {
            length - dataSpec.position
        } else {
            oldLength
        }
        return dataSpec.buildUpon()
            .setUri("file://${uri.path}")
            .setPosition(position)
            .setLength(newLength)
            .build()
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        // A read before open, or after close, throws NullPointerException from checkNotNull.
        return Assertions.checkNotNull(activeSource).read(buffer, offset, readLength)
    }

    override fun getUri(): Uri? {
        return if (activeSource == null) null else activeSource!!.uri
    }

    override fun getResponseHeaders(): Map<String, List<String>> {
        return activeSource?.responseHeaders ?: emptyMap()
    }

    @Throws(IOException::class)
    override fun close() {
        // The finally block clears activeSource even when the child's close throws, so the next
        // open's checkState still passes.
        try {
            if (activeSource != null) {
                activeSource!!.close()
            }
        } finally {
            activeSource = null
        }
    }

    private fun getOrCreateSource(dataSourceType: Int): DataSource? {
        var source = sourcesByType[dataSourceType]
        if (source == null) {
            source = when (dataSourceType) {
                1 -> sourceFactory.getChildFactory(dataSourceType)
                    .createDataSource()
                2 -> sourceFactory.getChildFactory(dataSourceType)
                    .createDataSource()
                4 -> FileDataSource()
                5 -> AssetDataSource(context)
                6 -> ContentDataSource(context)
                7 -> createRtmpSource()
                8 -> UdpDataSource()
                9 -> DataSchemeDataSource()
                10 -> RawResourceDataSource(context)
                else -> {
                    val e = IllegalStateException(
                        "Can't find data source of type: ${
                            dataSourceTypeName(dataSourceType)
                        }"
                    )
                    e.logEAndSend()
                    null
                }
            }
            // Only a created source gets the stored listeners and is cached; a null result is not
            // cached, so a later open tries to create it again.
            if (source != null) {
                attachTransferListeners(source)
                sourcesByType.put(dataSourceType, source)
            }
        }
        return source
    }

    private fun attachTransferListeners(source: DataSource) {
        for (i in transferListeners.indices) {
            source.addTransferListener(transferListeners[i])
        }
    }

    /**
     * Loads the RTMP source by reflection so the extension stays optional. If the class is missing
     * or its constructor fails, it returns the cached type 1 source, which is null when type 1 has
     * not been created yet.
     */
    private fun createRtmpSource(): DataSource? {
        return try {
            val rtmpDataSourceClass =
                Class.forName("com.google.android.exoplayer2.ext.rtmp.RtmpDataSource")
            val constructor = rtmpDataSourceClass.getConstructor()
            constructor.newInstance() as DataSource
        } catch (e: ClassNotFoundException) {
            // RTMP extension not found.
            printLog(
                Log.WARN,
                "SolriRexDataSource",
                "Attempting to play RTMP stream without depending on the RTMP extension"
            )
            sourcesByType[1]
        } catch (e: Exception) {
            // The RTMP extension is present, but instantiation failed.
            RuntimeException("Error instantiating RTMP extension", e).logEAndSend()
            sourcesByType[1]
        }
    }

}
