/*
 * Records the timing and metadata of one OkHttp call as OkHttp fires its lifecycle callbacks, then
 * reports the finished event. callStart fills in the URL, the tags and the request time; the dns,
 * connect, tls, request and response callbacks each stamp a phase start and end into a Metrics
 * builder; callEnd or callFailed closes the totals, builds a NetworkEvent and passes it to the
 * reporter, flow control, aurora route, ticket and gaia. Both builders are fields, so an instance
 * holds the state of a single call. A consumed flag on the event builder lets only one of the two
 * closing callbacks report.
 */
package com.bilibili.lib.okhttp.track

import android.net.Uri

import com.bilibili.lib.okhttp.track.utils.getCallTag
import com.bilibili.lib.okhttp.track.utils.getQueueTag
import com.bilibili.lib.okhttp.track.utils.getRpcTag
import com.bilibili.lib.okhttp.track.utils.getTrackTag
import com.bilibili.lib.okhttp.track.utils.headerSize
import com.bilibili.lib.okhttp.track.utils.ips
import com.bilibili.lib.rpc.aurora.AuroraRoute
import com.bilibili.lib.rpc.flowcontrol.FlowControl
import com.bilibili.lib.rpc.gaia.Gaia
import com.bilibili.lib.rpc.report.HttpReporter
import com.bilibili.lib.rpc.ticket.Ticket
import com.bilibili.lib.rpc.track.model.Header
import com.bilibili.lib.rpc.track.model.Metrics
import com.bilibili.lib.rpc.track.model.NetworkEvent
import com.bilibili.lib.rpc.track.model.RpcExtra
import com.bilibili.lib.rpc.track.model.Tunnel
import com.bilibili.lib.rpc.track.util.errorMsg
import com.bilibili.lib.rpc.track.util.ts
import com.bilibili.lib.rpc.track.util.isOkHttpBridged

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy

import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.o_2

open class OkHttpEventListener(
        private val reporter: HttpReporter,
        private val flowControl: FlowControl,
        private val auroraRoute: AuroraRoute,
        private val ticket: Ticket,
        private val gaia: Gaia
) : EventListener() {
    /**
     * httpCode stays -1 until responseHeadersEnd replaces it, and callEnd treats -1 as a call that
     * never received response headers.
     */
    val eventBuilder = NetworkEvent.newBuilder().setHttpCode(-1)
    /**
     * Each cost is a phase end minus that phase's start, so a start callback must run before its
     * matching end callback for the cost to mean anything.
     */
    val metricsBuilder: Metrics.Builder = Metrics.newBuilder()

    /**
     * Returns false when the rpc tag, its extra or its tunnel is missing.
     */
    private fun isBridged(call: Call): Boolean {
        return getRpcTag(call.request().j())?.extra?.tunnel?.isOkHttpBridged() ?: false
    }

    /**
     * Without an rpc tag the builder keeps whatever trace id and zone it already has.
     */
    private fun applyRpcExtra(call: Call) {
        getRpcTag(call.request().j())?.extra?.let {
            eventBuilder.setXtraceId(it.xtraceId)
            eventBuilder.setZone(it.zone)
        }
    }

    override fun callEnd(call: Call) {
        // With no status code, an exception name and message are filled in so the report does not
        // look like a plain success.
        if (eventBuilder.httpCode == -1) { // Illegal internal state
            eventBuilder.setNetExceptionName(IllegalStateException::class.simpleName)
            eventBuilder.setNetExceptionMessage("Illegal internal state call end unknown exception")
        }

        applyRpcExtra(call)
        // One timestamp serves as both the metrics end and the event finish time, so the two
        // totals agree.
        ts().let {
            metricsBuilder.run {
                end = it
                cost = end - start
            }
            eventBuilder.run {
                finishTime = it
                totalTime = finishTime - requestTime
                metrics = metricsBuilder.build()
                // callFailed and callEnd can both fire, and the flag keeps the event from reaching
                // the consumers twice; all five consumers receive the same built event.
                if (!consumed) {
                    consumed = true
                    val networkEvent = build()
                    reporter.report(networkEvent)
                    flowControl.onResponse(networkEvent)
                    auroraRoute.onAuroraResp(networkEvent)
                    ticket.onTicketResp(networkEvent)
                    gaia.onGaiaResp(networkEvent)
                }
            }
        }
    }

    override fun callFailed(call: Call, e1: IOException) {
        // Bridged calls are neither recorded nor reported here.
        if (isBridged(call)) {
            return
        }
        applyRpcExtra(call)
        ts().let {
            metricsBuilder.run {
                // Unlike callEnd, this takes a fresh timestamp, so the metrics end can differ
                // slightly from finishTime.
                end = ts()
                cost = end - start
            }
            eventBuilder.run {
                finishTime = it
                totalTime = finishTime - requestTime
                metrics = metricsBuilder.build()
                // Stores the fully qualified exception class name, whereas callEnd's fallback uses
                // the simple name.
                netExceptionName = e1::class.java.name
                netExceptionMessage = errorMsg(e = e1)
                if (!consumed) {
                    consumed = true
                    val networkEvent = build()
                    reporter.report(networkEvent)
                    flowControl.onResponse(networkEvent)
                    auroraRoute.onAuroraResp(networkEvent)
                    ticket.onTicketResp(networkEvent)
                    gaia.onGaiaResp(networkEvent)
                }
            }
        }
    }

    override fun callStart(call: Call) {
        ts().let {
            eventBuilder.run {
                url = call.request().l().toString()
                Uri.parse(url).let { uri ->
                    scheme = uri.scheme
                    host = uri.host
                    path = uri.path
                }
                requestTime = it
                getCallTag(call.request().j())?.let {
                    callType = it.type
                }
                getRpcTag(call.request().j()).let {
                    // Without an rpc tag a default extra with the OKHTTP tunnel is used, so
                    // tunnel, trace id, downgrade and persistent always get a value.
                    val expert = it?.extra ?: RpcExtra(tunnel = Tunnel.OKHTTP)
                    tunnel = expert.tunnel
                    localRpcTraceId = expert.traceId
                    downgrade = expert.downgrade
                    persistent = expert.persistent
                    // sample keeps the builder's existing value unless the extra supplies one.
                    if (expert.sample != null)
                        sample = expert.sample!!
                    // A blank logical URL is ignored, leaving the logical fields unset.
                    expert.logicalUrl?.let { url ->
                        if (url.isNotBlank()) {
                            logicalUrl = expert.logicalUrl!!
                            Uri.parse(logicalUrl).let { uri ->
                                logicalScheme = uri.scheme
                                logicalHost = uri.host
                                logicalPath = uri.path
                            }
                        }
                    }
                }
                getQueueTag(call.request().j())?.let {
                    queue = it.queue
                }
                // The metrics start matches requestTime because both use the same timestamp.
                metricsBuilder.start = it
            }
        }
    }

    override fun connectEnd(call: Call, address: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        metricsBuilder.run {
            connectEnd = ts()
            connectCost = connectEnd - connectStart
        }
        eventBuilder.run {
            this.proxy = proxy.toString()
        }
    }

    /**
     * A failed attempt still records its connect cost; if a later attempt calls connectStart, its
     * times overwrite these.
     */
    override fun connectFailed(call: Call, address: InetSocketAddress, proxy: Proxy, protocol: Protocol?, e1: IOException) {
        metricsBuilder.run {
            connectEnd = ts()
            connectCost = connectEnd - connectStart
        }
        eventBuilder.run {
            this.proxy = proxy.toString()
        }
    }

    override fun connectStart(call: Call, address: InetSocketAddress, proxy: Proxy) {
        metricsBuilder.connectStart = ts()
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        metricsBuilder.run {
            // A call counts as reusing a socket when neither the DNS nor the TLS phase has left a
            // nonzero cost by the time a connection is acquired.
            socketReuse = dnsCost == 0L && tlsCost == 0L
            // Falls back to an empty string when the chain yields null.
            remoteIp = connection.d()?.inetAddress?.hostAddress ?: ""
        }
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        // no-op
    }

    override fun dnsEnd(call: Call, domainName: String, result: o_2.b_2) {
        metricsBuilder.run {
            dnsEnd = ts()
            dnsCost = dnsEnd - dnsStart
            // Clearing first means a repeat lookup replaces the earlier IP list instead of adding
            // to it.
            clearHostResolveIps()
            addAllHostResolveIps(result.ips())
            // Falls back to an empty string when null.
            dnsProvider = result.b ?: ""
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        metricsBuilder.dnsStart = ts()
    }

    /**
     * Open so subclasses can read other headers; each header that is absent is stored as an empty
     * string.
     */
    open fun parseRespHeaders(response: Response): Header = Header.newBuilder().run {
        xcache = response.header("X-Cache", "")
        via = response.header("Via", "")
        xcacheWebcdn = response.header("X-Cache-Webcdn", "")
        traceId = response.header("BILI-TRACE-ID", "")
        idc = response.header("IDC", "")
        grpcStatus = response.header("grpc-status", "")
        bizCode = response.header("Bili-Status-Code", "")
        flowControl = response.header("x-bili-retry-after", "")
        auroraPathRoute = response.header("x-bili-aurora-path-route", "")
        auroraZone = response.header("x-bili-aurora-zone", "")
        vVoucher = response.header("x-bili-gaia-vvoucher", "")
        ticketStatus = response.header("x-ticket-status", "")
        build()
    }

    /**
     * For requests with a body, the request end moves from the header end to the body end, and
     * reqCost still counts from reqStart. Example: 300 header bytes plus 1200 body bytes give a
     * reqPackageSize of 1500.
     */
    override fun requestBodyEnd(call: Call, l: Long) {
        metricsBuilder.run {
            reqBodyEnd = ts()
            reqBodyCost = reqBodyEnd - reqBodyStart
            reqEnd = reqBodyEnd
            reqCost = reqEnd - reqStart
            reqBodySize = l
            reqPackageSize = reqHeaderSize + reqBodySize
        }
    }

    override fun requestBodyStart(call: Call) {
        metricsBuilder.reqBodyStart = ts()
    }

    /**
     * Sets a provisional request end; a body, if present, replaces it in requestBodyEnd.
     * reqBodySize is still unset at this point, so the package size covers only the headers.
     */
    override fun requestHeadersEnd(call: Call, headers: Request) {
        metricsBuilder.run {
            reqHeaderEnd = ts()
            reqHeaderCost = reqHeaderEnd - reqHeaderStart
            reqEnd = reqHeaderEnd
            reqCost = reqEnd - reqStart
            reqHeaderSize = headers.headerSize()
            reqPackageSize = reqHeaderSize + reqBodySize
        }
    }

    /**
     * Request start and header start share one timestamp.
     */
    override fun requestHeadersStart(call: Call) {
        metricsBuilder.run {
            reqStart = ts()
            reqHeaderStart = reqStart
        }
    }

    /**
     * Mirrors requestBodyEnd: the response end moves to the body end, and the package size adds
     * the body bytes.
     */
    override fun responseBodyEnd(call: Call, l: Long) {
        metricsBuilder.run {
            respBodyEnd = ts()
            respBodyCost = respBodyEnd - respBodyStart
            respEnd = respBodyEnd
            respCost = respEnd - respStart
            respBodySize = l
            respPackageSize = respHeaderSize + respBodySize
        }
    }

    override fun responseBodyStart(call: Call) {
        metricsBuilder.respBodyStart = ts()
    }

    /**
     * Setting httpCode here is what keeps callEnd out of its illegal-state branch.
     */
    override fun responseHeadersEnd(call: Call, response: Response) {
        metricsBuilder.run {
            respHeaderEnd = ts()
            respHeaderCost = respHeaderEnd - respHeaderStart
            respEnd = respHeaderEnd
            respCost = respEnd - respStart
            respHeaderSize = response.u().a()
            respPackageSize = respHeaderSize + respBodySize
        }
        getTrackTag(call.request().j())
        eventBuilder.run {
            realUrl = response.o0().l().toString()
            Uri.parse(realUrl).let { uri ->
                realScheme = uri.scheme
                realHost = uri.host
                realPath = uri.path
            }
            // Falls back to GET when null.
            method = call.request().h() ?: "GET"
            // Falls back to an empty string when null.
            protocol = response.Y()?.toString() ?: ""
            httpCode = response.k()
            header = parseRespHeaders(response)
        }
    }

    override fun responseHeadersStart(call: Call) {
        metricsBuilder.run {
            respStart = ts()
            respHeaderStart = respStart
        }
    }

    /**
     * On a new connection this runs before connectionAcquired, so a nonzero tlsCost marks the
     * socket as not reused.
     */
    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        metricsBuilder.run {
            tlsEnd = ts()
            tlsCost = tlsEnd - tlsStart
        }
    }

    override fun secureConnectStart(call: Call) {
        metricsBuilder.tlsStart = ts()
    }
}
