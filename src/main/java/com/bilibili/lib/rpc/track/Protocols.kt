/*
 * Shared constants for request tracking: header names for HTTP and gRPC traffic, HTTP method
 * names, and HTTP and business status codes with their success and failure values.
 */
package com.bilibili.lib.rpc.track

const val HEADER_BIZ_CODE = "Bili-Status-Code" //API业务状态码
const val HEADER_MID = "x-bili-mid" //用户mid
const val HEADER_TRACEID = "BILI-TRACE-ID" // traceid
const val HEADER_XTRACE_ID = "x-bili-trace-id" // traceid
const val HEADER_RETRY_AFTER = "x-bili-retry-after"
const val HTTP_CODE_OK = 200
const val BIZ_CODE_OK = 0
/**
 * The type URL of a protobuf Any message, naming the message type bilibili.rpc.Status.
 */
const val TYPE_URL_BUSINESS_STATUS = "type.googleapis.com/bilibili.rpc.Status"
const val HEADER_GRPC_STATUS = "grpc-status"
const val HEADER_GRPC_MESSAGE = "grpc-message"
/**
 * The -bin suffix marks gRPC binary metadata, whose value travels base64 encoded.
 */
const val HEADER_GRPC_STATUS_DETAILS = "grpc-status-details-bin"
const val HEADER_CONTENT_ENCODING = "content-encoding"
const val HEADER_XCACHE = "X-Cache"
const val HEADER_XCACHE_WEBCDN = "X-Cache-Webcdn"
const val HEADER_VIA = "Via"
const val HEADER_GAIA_TOKEN = "x-bili-gaia-vtoken" //gaia token 返回
const val BIZ_CODE_GAIA_TOKEN_INVALID = -352 //Gaia验证无效
const val HEADER_GAIA_VOUCHER = "x-bili-gaia-vvoucher" //gaia voucher 返回
const val HEADER_AURORA_PATH_ROUTE = "x-bili-aurora-path-route"
const val HEADER_AURORA_ZONE = "x-bili-aurora-zone" //aurora 路由区域
const val HEADER_AURORA_EID = "x-bili-aurora-eid"

const val METHOD_GET = "GET"
const val METHOD_POST = "POST"
const val METHOD_PATCH = "PATCH"
const val METHOD_PUT = "PUT"
const val METHOD_DELETE = "DELETE"
/**
 * Markers for an unknown protocol or status; -1 lies outside the valid HTTP status range.
 */
const val HTTP_PROTOCOL_INVALID = ""
const val HTTP_CODE_INVALID = -1
const val HTTP_CODE_TOO_MANY_REQUESTS = 429 //请求过多
const val HTTP_CODE_HTTP_BAD_GATEWAY = 502
const val HTTP_CODE_HTTP_SERVICE_UNAVAILABLE = 503 //服务过载
const val HEADER_IDC = "IDC"
const val HEADER_TICKET_STATUS = "x-ticket-status"
const val HEADER_TICKET = "x-bili-ticket"
const val HEADER_TICKET_STATUS_EXPIRE = "1"
const val BIZ_CODE_TICKET_INVALID = -5
