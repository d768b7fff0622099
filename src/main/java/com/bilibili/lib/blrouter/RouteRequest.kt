/*
 * Holds one routing request and makes it parcelable. Builder(uri) pulls the router's keys out of a
 * copy of the query map one parser at a time, leaves the remainder for extras, and keeps the bare
 * URI for matching; newBuilder copies a request back into a builder for changes. uniformUrl does
 * the reverse, writing every field that has a URI form back into the query. A parcel carries that
 * URL plus the fields that have no URI form, and on the other side the request is rebuilt through
 * the same URI parsing.
 */
package com.bilibili.lib.blrouter

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.bilibili.lib.blrouter.internal.BundleWrapper
import com.bilibili.lib.blrouter.internal.appendAttrs
import com.bilibili.lib.blrouter.internal.appendData
import com.bilibili.lib.blrouter.internal.appendExtras
import com.bilibili.lib.blrouter.internal.appendFlags
import com.bilibili.lib.blrouter.internal.appendForward
import com.bilibili.lib.blrouter.internal.appendPrev
import com.bilibili.lib.blrouter.internal.appendProps
import com.bilibili.lib.blrouter.internal.appendRequestCode
import com.bilibili.lib.blrouter.internal.appendRuntime
import com.bilibili.lib.blrouter.internal.getQueryMap
import com.bilibili.lib.blrouter.internal.incubating.InternalAttributeContainer
import com.bilibili.lib.blrouter.internal.incubating.InternalMutableAttributeContainer
import com.bilibili.lib.blrouter.internal.parseAttrs
import com.bilibili.lib.blrouter.internal.parseData
import com.bilibili.lib.blrouter.internal.parseExtras
import com.bilibili.lib.blrouter.internal.parseFlags
import com.bilibili.lib.blrouter.internal.parseForward
import com.bilibili.lib.blrouter.internal.parsePrev
import com.bilibili.lib.blrouter.internal.parseProps
import com.bilibili.lib.blrouter.internal.parseRequestCode
import com.bilibili.lib.blrouter.internal.parseRuntime

/**
 * A request to open a route. Built from a URI whose query may carry the router's own keys (runtime,
 * data, flags, forward, prev, request code, "-A" attributes and "-B" props, see UniformProtocol);
 * these are taken out and every other query parameter becomes a String extra.
 */
class RouteRequest private constructor(builder: Builder) : Parcelable {

    /**
     * Same as Builder(uri).build(): the URI is parsed once into every field.
     */
    constructor(uri: Uri) : this(Builder(uri))

    /** The URI without its query; routes are matched against it. */
    val targetUri: Uri = builder.targetUri

    /** The URI as given, less the router's own query parameters. */
    val pureUri: Uri = builder.pureUri
    /**
     * Empty when the URI names no runtime, and then uniformUrl writes none.
     */
    val runtime: List<Runtime> = builder.runtime
    val data: Uri? = builder.data
    /**
     * A value of 0 is left out of uniformUrl.
     */
    val flags: Int = builder.flags

    /** Negative when no result is asked for. */
    val requestCode: Int = builder.requestCode
    /**
     * options, clipData and the two animations have no form in uniformUrl, so only the parcel and
     * newBuilder carry them.
     */
    val options: Bundle? = builder.options
    val clipData: ClipData? = builder.clipData
    /**
     * -1 unless it was set on the builder or read from a parcel.
     */
    val animIn: Int = builder.animIn
    val animOut: Int = builder.animOut

    /** Requests to open below this one, the nearest first. */
    val prev: RouteRequest? = builder.prev
    val forward: RouteRequest? = builder.forward
    val extras: MutableBundleLike = BundleWrapper(builder.extras.toBundle(), false)
    val props: MutableBundleLike = BundleWrapper(builder.props.toBundle(), false)
    val attributes: InternalAttributeContainer = builder.attributes.asImmutable(true)

    /** The whole request as one URI, readable by the Uri constructor. */
    val uniformUrl: Uri
        get() {
            val sb = StringBuilder()
            if (runtime.isNotEmpty()) appendRuntime(sb, runtime)
            data?.let { appendData(sb, it) }
            if (flags != 0) appendFlags(sb, flags)
            // A negative code means no result is asked for, so it is not written.
            if (requestCode >= 0) appendRequestCode(sb, requestCode)
            forward?.let { appendForward(sb, it) }
            prev?.let { appendPrev(sb, it) }
            appendProps(sb, props.toBundle())
            appendAttrs(sb, attributes)
            appendExtras(sb, extras.toBundle())
            // When nothing was appended the query is cleared and uniformUrl equals targetUri;
            // otherwise the text is set as an encoded query, exactly as the helpers wrote it.
            return targetUri.buildUpon().encodedQuery(if (sb.isEmpty()) null else sb.toString()).build()
        }

    /**
     * Starts a Builder from every field of this request, including those that uniformUrl can't
     * carry.
     */
    fun newBuilder(): Builder = Builder(this)

    /**
     * Prints the uniform URL, so options, clip data and animations don't appear.
     */
    override fun toString() = "RouteRequest($uniformUrl)"

    override fun describeContents() = 0

    /**
     * The URL carries every field that has a query form; the rest follow in this order, which
     * createFromParcel reads back in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uniformUrl.toString())
        dest.writeBundle(options)
        dest.writeInt(animIn)
        dest.writeInt(animOut)
        dest.writeParcelable(clipData, flags)
    }

    companion object CREATOR : Parcelable.Creator<RouteRequest> {
        /**
         * Reparses the URL through Builder(uri), then sets the fields the URL lacks, in the order
         * writeToParcel wrote them.
         */
        override fun createFromParcel(source: Parcel): RouteRequest =
            Builder(Uri.parse(source.readString())).apply {
                options = source.readBundle(RouteRequest::class.java.classLoader)
                animIn = source.readInt()
                animOut = source.readInt()
                @Suppress("DEPRECATION")
                clipData = source.readParcelable(ClipData::class.java.classLoader)
            }.build()

        override fun newArray(size: Int): Array<RouteRequest?> = arrayOfNulls(size)

        // Drops the "-A" and "-B" parameters from the query and keeps the rest as written.
        private fun pureUriOf(uri: Uri): Uri {
            // With no query, the URI comes back unchanged.
            val query = uri.encodedQuery ?: return uri
            val pairs = query.split('&')
            // Example: "x=1&-Ak=v&y=2" keeps ["x=1", "y=2"]. Only the name is decoded, so the kept
            // pairs stay encoded as written.
            val kept = pairs.filterNot {
                val name = Uri.decode(it.substringBefore('='))
                name.startsWith("-A") || name.startsWith("-B")
            }
            // Returns the same Uri when nothing was dropped; when everything was, the query is
            // removed rather than left empty.
            return if (kept.size == pairs.size) uri
            else uri.buildUpon().encodedQuery(if (kept.isEmpty()) null else kept.joinToString("&")).build()
        }
    }

    /**
     * Holds a request's fields while it is put together; the setters return the builder for
     * chaining, and build makes a RouteRequest from the current fields.
     */
    class Builder {
        internal var targetUri: Uri
        internal var pureUri: Uri
        internal var runtime: List<Runtime>
        internal var data: Uri?
        internal var flags: Int
        internal var requestCode: Int
        /**
         * These have no URI form, so Builder(uri) leaves them at these defaults and
         * createFromParcel sets them afterwards.
         */
        internal var options: Bundle? = null
        internal var clipData: ClipData? = null
        internal var animIn = -1
        internal var animOut = -1
        internal var prev: RouteRequest?
        internal var forward: RouteRequest?
        val extras: MutableBundleLike
        internal val props: MutableBundleLike
        internal val attributes: InternalMutableAttributeContainer

        constructor(uri: Uri) {
            // A mutable copy of the query map, or an empty map when getQueryMap gives null. Each
            // parser below takes its keys from it, so parseExtras runs last and receives only what
            // is left.
            val map = getQueryMap(uri)?.toMutableMap() ?: HashMap()
            runtime = parseRuntime(map)
            data = parseData(map)
            flags = parseFlags(map)
            requestCode = parseRequestCode(map)
            forward = parseForward(map)
            prev = parsePrev(map)
            props = BundleWrapper(parseProps(map))
            attributes = parseAttrs(map)
            extras = BundleWrapper(parseExtras(map))
            // The whole query is dropped for matching, so routes are matched on scheme, host and
            // path alone.
            targetUri = uri.buildUpon().encodedQuery(null).build()
            pureUri = pureUriOf(uri)
        }

        /**
         * Copies every field, including those outside the URI; prev and forward refer to the same
         * requests as the source.
         */
        internal constructor(request: RouteRequest) {
            targetUri = request.targetUri
            pureUri = request.pureUri
            runtime = request.runtime
            data = request.data
            flags = request.flags
            requestCode = request.requestCode
            options = request.options
            clipData = request.clipData
            animIn = request.animIn
            animOut = request.animOut
            prev = request.prev
            forward = request.forward
            extras = BundleWrapper(request.extras.toBundle())
            props = BundleWrapper(request.props.toBundle())
            attributes = request.attributes.asMutable
        }

        /**
         * Replaces all flags, while addFlag adds to them.
         */
        fun flags(flags: Int) = apply { this.flags = flags }

        /**
         * Bitwise OR: flags 0x1 followed by addFlag(0x4) gives 0x5, and adding a bit that is
         * already set changes nothing.
         */
        fun addFlag(flag: Int) = apply { flags = flags or flag }

        fun options(options: Bundle?) = apply { this.options = options }

        /**
         * A negative value means no result is asked for and keeps the code out of uniformUrl.
         */
        fun requestCode(requestCode: Int) = apply { this.requestCode = requestCode }

        fun prev(prev: RouteRequest?) = apply { this.prev = prev }

        fun forward(forward: RouteRequest?) = apply { this.forward = forward }

        /**
         * Edits the builder's extras in place; the block always gets the same MutableBundleLike.
         */
        fun extras(block: (MutableBundleLike) -> Unit) = apply { block(extras) }

        fun build() = RouteRequest(this)
    }
}
