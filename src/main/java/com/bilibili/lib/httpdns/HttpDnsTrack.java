package com.bilibili.lib.httpdns;

import androidx.annotation.NonNull;

/**
 * Reporting hook handed to the builder through track. trackNet takes 27 positional arguments, 15
 * of them long, so swapping two compiles without complaint. Keep call sites in the declared order.
 * Types differ between methods. trackNet takes a single ip String, an int networkType and one
 * provider String. trackResolve takes an ips String, a long netType and a provider array. Only
 * trackResolve and trackBizError mark their reference parameters NonNull.
 */
public abstract class HttpDnsTrack {
    /**
     * track net调用
     *
     * @param host                 域名
     * @param networkType          网络类型
     * @param ip                   HTTPDNS 解析的 IP
     * @param systemDefaultIps     系统解析的所有 IPs
     * @param isHttpsRequest       是否为 HTTPS 请求
     * @param httpDnsProvider      httpdns 提供商
     * @param queryDnsScheme       解析域名时使用的协议，http/https
     * @param stat                 stat
     * @param dns                  解析耗时
     * @param connect              connect
     * @param ssl                  ssl
     * @param send                 send
     * @param ttfb                 ttfb
     * @param receive              receive
     * @param total                total
     * @param receivedByteCount    receivedByteCount
     * @param requestCount         requestCount
     * @param countOfBytesSent     countOfBytesSent
     * @param countOfBytesReceived countOfBytesReceived
     * @param redirectCount        redirectCount
     * @param reused               reused
     * @param startTime            startTime
     * @param endTime              endTime
     * @param responseStatusCode   网络返回码
     * @param trackCallCount       调用次数
     * @param errType              错误类型
     * @param lastSendErrorMsg     最后一次发送错误的信息
     */
    public abstract void trackNet(String host,
                                  int networkType,
                                  String ip,
                                  String[] systemDefaultIps,
                                  boolean isHttpsRequest,
                                  String httpDnsProvider,
                                  String queryDnsScheme,
                                  long stat,
                                  long dns,
                                  long connect,
                                  long ssl,
                                  long send,
                                  long ttfb,
                                  long receive,
                                  long total,
                                  long receivedByteCount,
                                  long requestCount,
                                  long countOfBytesSent,
                                  long countOfBytesReceived,
                                  long redirectCount,
                                  boolean reused,
                                  long startTime,
                                  long endTime,
                                  int responseStatusCode,
                                  int trackCallCount,
                                  int errType,
                                  String lastSendErrorMsg);

    /**
     * track 解析流程中的埋点
     *
     * @param host            域名
     * @param success         IP 解析是否成功
     * @param ips             解析出的 IP 列表
     * @param cached          是否命中缓存
     * @param netType         网络类型
     * @param httpDnsProvider httpdns 提供商
     * @param isIPv6          是否支持 IPV6
     * @param msg             异常信息
     */
    public abstract void trackResolve(@NonNull String host,
                                      boolean success,
                                      @NonNull String ips,
                                      boolean cached,
                                      long netType,
                                      @NonNull String[] httpDnsProvider,
                                      boolean isIPv6,
                                      @NonNull String msg);

    /**
     * track 业务侧的异常埋点
     *
     * @param code    错误码
     * @param method  调用的方法
     * @param msg     异常信息
     */
    public abstract void trackBizError(int code,
                                       @NonNull String method,
                                       @NonNull String msg);
}
