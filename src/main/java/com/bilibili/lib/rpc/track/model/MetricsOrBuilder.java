package com.bilibili.lib.rpc.track.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by the Metrics message and its builder, so code that only reads metrics
 * can take either one. The scalar getters never signal absence: an unset long reads as 0, an unset
 * boolean as false, and an unset string as "", so a 0 timestamp or cost cannot be told apart from
 * one never recorded. Only crNq has a presence check; when hasCrNq() is false, getCrNq() returns
 * the default CrNq rather than null. Each string field also has a ByteString getter that gives the
 * same value as raw bytes. getHostResolveIps(index) and getHostResolveIpsBytes(index) accept only
 * 0 up to getHostResolveIpsCount() - 1; for example, with 2 resolved IPs, index 2 is out of range.
 */
public interface MetricsOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * @return The dnsCost.
     */
    long getDnsCost();

    /**
     * @return The dnsStart.
     */
    long getDnsStart();

    /**
     * @return The dnsEnd.
     */
    long getDnsEnd();

    /**
     * @return The jobType.
     */
    String getJobType();

    /**
     * @return The bytes for jobType.
     */
    ByteString
    getJobTypeBytes();

    /**
     * @return The reqPackageSize.
     */
    long getReqPackageSize();

    /**
     * @return The respPackageSize.
     */
    long getRespPackageSize();

    /**
     * @return Whether the crNq field is set.
     */
    boolean hasCrNq();

    /**
     * @return The crNq.
     */
    CrNq getCrNq();

    /**
     * @return The dnsProvider.
     */
    String getDnsProvider();

    /**
     * @return The bytes for dnsProvider.
     */
    ByteString
    getDnsProviderBytes();

    /**
     * @return The quicProtocolId.
     */
    String getQuicProtocolId();

    /**
     * @return The bytes for quicProtocolId.
     */
    ByteString
    getQuicProtocolIdBytes();

    /**
     * @return The socketReuse.
     */
    boolean getSocketReuse();

    /**
     * @return The usingQuic.
     */
    boolean getUsingQuic();

    /**
     * @return The remoteIp.
     */
    String getRemoteIp();

    /**
     * @return The bytes for remoteIp.
     */
    ByteString
    getRemoteIpBytes();

    /**
     * @return The start.
     */
    long getStart();

    /**
     * @return The end.
     */
    long getEnd();

    /**
     * @return The cost.
     */
    long getCost();

    /**
     * @return The connectStart.
     */
    long getConnectStart();

    /**
     * @return The connectEnd.
     */
    long getConnectEnd();

    /**
     * @return The connectCost.
     */
    long getConnectCost();

    /**
     * @return The tlsStart.
     */
    long getTlsStart();

    /**
     * @return The tlsEnd.
     */
    long getTlsEnd();

    /**
     * @return The tlsCost.
     */
    long getTlsCost();

    /**
     * @return The reqStart.
     */
    long getReqStart();

    /**
     * @return The reqEnd.
     */
    long getReqEnd();

    /**
     * @return The reqCost.
     */
    long getReqCost();

    /**
     * @return The respStart.
     */
    long getRespStart();

    /**
     * @return The respEnd.
     */
    long getRespEnd();

    /**
     * @return The respCost.
     */
    long getRespCost();

    /**
     * @return The streamProtocl.
     */
    String getStreamProtocl();

    /**
     * @return The bytes for streamProtocl.
     */
    ByteString
    getStreamProtoclBytes();

    /**
     * @return A list containing the hostResolveIps.
     */
    List<String>
    getHostResolveIpsList();

    /**
     * @return The count of hostResolveIps.
     */
    int getHostResolveIpsCount();
    /**
     * @param index The index of the element to return.
     * @return The hostResolveIps at the given index.
     */
    String getHostResolveIps(int index);
    /**
     * @param index The index of the value to return.
     * @return The bytes of the hostResolveIps at the given index.
     */
    ByteString
    getHostResolveIpsBytes(int index);

    /**
     * @return The reqHeaderSize.
     */
    long getReqHeaderSize();

    /**
     * @return The respHeaderSize.
     */
    long getRespHeaderSize();

    /**
     * @return The reqBodySize.
     */
    long getReqBodySize();

    /**
     * @return The respBodySize.
     */
    long getRespBodySize();

    /**
     * @return The reqHeaderStart.
     */
    long getReqHeaderStart();

    /**
     * @return The reqHeaderEnd.
     */
    long getReqHeaderEnd();

    /**
     * @return The reqHeaderCost.
     */
    long getReqHeaderCost();

    /**
     * @return The respHeaderStart.
     */
    long getRespHeaderStart();

    /**
     * @return The respHeaderEnd.
     */
    long getRespHeaderEnd();

    /**
     * @return The respHeaderCost.
     */
    long getRespHeaderCost();

    /**
     * @return The reqBodyStart.
     */
    long getReqBodyStart();

    /**
     * @return The reqBodyEnd.
     */
    long getReqBodyEnd();

    /**
     * @return The reqBodyCost.
     */
    long getReqBodyCost();

    /**
     * @return The respBodyStart.
     */
    long getRespBodyStart();

    /**
     * @return The respBodyEnd.
     */
    long getRespBodyEnd();

    /**
     * @return The respBodyCost.
     */
    long getRespBodyCost();
}
