/*
 * Sends event batches over HTTP with OkHttp and reports each package's outcome to the callback.
 * consume first requires a usable buvid, then splits the batch into packages by policy and posts
 * them one after another on the calling thread, each with a blocking call. postPackage encodes a
 * package and builds the request; in testing mode tryRedirect may rewrite the host and headers
 * from stored custom settings or from the last RedirectConfig. The client field and the testing
 * flag are mutable state: tryRedirect refreshes testing on every post and may swap in a client
 * with shorter timeouts.
 */
package com.bilibili.lib.neuron.internal.consumer.remote;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.lib.blkv.BLKV;
import com.bilibili.lib.neuron.api.NeuronManager;
import com.bilibili.lib.neuron.internal.consumer.Consume;
import com.bilibili.lib.neuron.internal.consumer.ConsumeResult;
import com.bilibili.lib.neuron.internal.consumer.OnConsumed;
import com.bilibili.lib.neuron.internal.consumer.remote.protocol.NeuronProtocol;
import com.bilibili.lib.neuron.internal.exception.NeuronException;
import com.bilibili.lib.neuron.internal.model.NeuronEvent;
import com.bilibili.lib.neuron.internal.model.PolicyKt;
import com.bilibili.lib.neuron.internal.monitor.NeuronMonitor;
import com.bilibili.lib.neuron.internal.monitor.tracker.TrackerEvent;
import com.bilibili.lib.neuron.internal.util.BriefKt;
import com.bilibili.lib.neuron.internal.util.NeuronLog;
import com.bilibili.lib.neuron.model.config.RedirectConfig;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 主要将events投递出去，有消费结果回调
 * 对于不同的事件策略，在这个类内部会进行详细的流量判定
 */
public class NeuronHttpPoster implements Consume {

    private static final String TAG = "neuron.poster";
    private static final int DEBUG_TIMEOUT_MS = 6000;
    /**
     * Applied to connect, read and write; 60000 also serves as the marker hasDefaultTimeout uses
     * to spot a client that has not yet been shortened.
     */
    private static final int DEFAULT_TIMEOUT_MS = 60000;

    /**
     * Starts as the shared runtime client; tryRedirect may replace it with a shorter-timeout copy
     * in testing mode, at most once, since the copy's 6000 ms connect timeout no longer matches
     * the default.
     */
    private OkHttpClient okHttpClient;
    private final OnConsumed callback;

    /**
     * Set by redirect; consulted only when no custom ip or test uuid is stored.
     */
    private @Nullable RedirectConfig redirectConfig;
    /**
     * Refreshed from NeuronManager on each tryRedirect, so toggling testing takes effect on the
     * next post.
     */
    private boolean testing;
    private final boolean debug;
    private final PosterPolicy policy;

    public NeuronHttpPoster(OnConsumed callback) {
        this.debug = NeuronRuntimeHelper.getInstance().debug();
        this.testing = NeuronManager.getInstance().isTesting();
        this.okHttpClient = NeuronRuntimeHelper.getInstance().getOkHttpClient();
        this.callback = callback;
        this.policy = new PosterPolicy();
    }

    private ConsumeResult postPackage(@NonNull NeuronPackage neuronPackage) {
        List<NeuronEvent> events = neuronPackage.getEvents();
        byte[] bytes;
        try {
            // An encoding failure ends the package before any request and is reported as
            // ERROR_INTERNAL_OOM with content length 0.
            bytes = NeuronProtocol.encode(neuronPackage);
        } catch (NeuronException e) {
            NeuronLog.e(TAG, e.getLocalizedMessage());
            NeuronMonitor.getInstance().onInternalException(e);
            return new ConsumeResult(events, ConsumeResult.ERROR_INTERNAL_OOM);
        }

        // The encoded size becomes both the tracker's body size and the result's contentLength.
        final int eventBytes = bytes.length;
        final TrackerEvent.Builder trackerBuilder = new TrackerEvent.Builder(neuronPackage.getDestination());
        trackerBuilder.setReqBodySize(eventBytes);
        final RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
        // Neuron-Events carries the event count, e.g. "20" for a 20-event package.
        final Request.Builder b = new Request.Builder()
                .url(neuronPackage.getDestination())
                .post(body)
                .header("Neuron-Events", String.valueOf(events.size()));
        // Only the header depends on the flag here; the body bytes are sent exactly as
        // NeuronProtocol.encode returned them.
        if (neuronPackage.isGzipEnable()) {
            b.addHeader("Content-Encoding", "gzip");
        }

        // Must run before build so that a rewritten url and Host header land in the request; it
        // may also replace okHttpClient, which the call below then uses.
        tryRedirect(neuronPackage.getDestination(), b);
        Response response = null;
        int status;
        // Wall-clock milliseconds, used as the request time and for elapsed time on failure.
        long startNs = System.currentTimeMillis();
        trackerBuilder.setRequestTime(startNs);
        try {
            Request request = b.build();
            response = okHttpClient.newCall(request).execute();
            status = response.code();
            // On success the time used comes from OkHttp's sent and received timestamps rather
            // than from startNs.
            trackerBuilder.setHttpcode(response.code()).setTimeused(response.receivedResponseAtMillis() - response.sentRequestAtMillis());
            NeuronLog.ifmt(TAG, "postByProtocol http_code=%d with %d events=%s, bytes=%d", status, events.size(), BriefKt.brief(events), eventBytes);
            if (debug) {
                for (NeuronEvent event : events) {
                    long now = System.currentTimeMillis();
                    if (now - event.mCTime > 10 * 1000) {
                        NeuronLog.w(TAG, "postByProtocol event=" + BriefKt.brief(event) + " ctime=" + event.mCTime + " cost=" + ((now - event.mCTime) / 1000));
                    }
                }
            }
        } catch (IOException e) { // http发送异常写入code
            NeuronLog.efmt(TAG, "postByProtocol send package failed with io exception=%s", e.toString());
            trackerBuilder.setHttpcode(-1).setException(e).setTimeused(System.currentTimeMillis() - startNs);
            // I/O failures map to ERROR_CONNECTION_IOE so they can be told apart from other
            // throwables below.
            status = ConsumeResult.ERROR_CONNECTION_IOE;
        } catch (Throwable throwable) {
            NeuronLog.efmt(TAG, "postByProtocol send package failed with other throwable=%s", throwable.toString());
            trackerBuilder.setHttpcode(-1).setException(throwable).setTimeused(System.currentTimeMillis() - startNs);
            // Any other throwable maps to ERROR_NO_CONNECTION; both failure paths record http code
            // -1 in the tracker.
            status = ConsumeResult.ERROR_NO_CONNECTION;
        } finally {
            // Closing releases the connection; only the status code is used, the body is never
            // read.
            if (response != null) {
                response.close();
            }
        }

        // A non-200 code such as 503 still produces a result here; callers tell outcomes apart
        // with isSucceed and isCongestion.
        return new ConsumeResult(events, eventBytes, status, trackerBuilder.build());
    }

    /**
     * 执行自定义规则的http更换ip
     */
    private boolean applyCustomHost(@NonNull Request.Builder b, Uri parsed, String host) {
        // Both values come from the same neuron_config store; either one alone is enough to take
        // precedence over redirectConfig.
        String serverIp = BLKV.getBLSharedPreferences(NeuronRuntimeHelper.getInstance().getContext(), "neuron_config", true, 0).getString("custom_ip", null);
        String trackSession = BLKV.getBLSharedPreferences(NeuronRuntimeHelper.getInstance().getContext(), "neuron_config", true, 0).getString("test_uuid", null);
        if (TextUtils.isEmpty(serverIp) && TextUtils.isEmpty(trackSession)) {
            return false;
        }

        // An empty ip leaves the url unchanged, so a stored uuid alone only adds headers.
        applyHeaders(b, parsed, host, serverIp, trackSession);
        return true;
    }

    private void applyHeaders(@NonNull Request.Builder b, Uri parsed, String host, String ip, @Nullable String trackSession) {
        if (!TextUtils.isEmpty(ip)) {
            // Swaps only the authority for the ip and forces plain http, keeping the path and
            // query.
            b.url(parsed.buildUpon().authority(ip).scheme("http").build().toString());
        }
        if (!TextUtils.isEmpty(trackSession)) {
            NeuronLog.i(TAG, "Http header add uuid" + trackSession);
            b.header("trackSession", trackSession);
        }
        // Host keeps the original authority so the server at the substituted ip still sees the
        // intended host name; it is set even when ip is empty.
        b.header("Host", host);
    }

    private OkHttpClient.Builder newClientBuilder() {
        // Starts from the runtime's shared client, not the current field, so repeated replacements
        // do not build on each other.
        OkHttpClient.Builder builder = NeuronRuntimeHelper.getInstance().getOkHttpClient().newBuilder();
        // Called only from tryRedirect in testing mode, so in practice this short-timeout branch
        // is the one taken.
        if (debug || testing) {
            builder.connectTimeout(DEBUG_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(DEBUG_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEBUG_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } else {
            builder.connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        }
        return builder;
    }

    // 是否为默认超时
    private boolean hasDefaultTimeout() {
        // Only the connect timeout is compared; a client with any other connect timeout is never
        // replaced.
        return okHttpClient.connectTimeoutMillis() == DEFAULT_TIMEOUT_MS;
    }

    /**
     * 测试模式下按自定义配置或redirect设置重写请求地址
     * @param url 请求地址
     * @param builder okhttp的builder
     */
    private void tryRedirect(@NonNull String url, @NonNull Request.Builder builder) {
        try {
            // 重置测试模式
            this.testing = NeuronManager.getInstance().isTesting();
            // Outside testing mode the request is left untouched.
            if (!testing) return;
            Uri parsed = Uri.parse(url);
            // The authority includes any port; it is the key for the redirect lookup and the value
            // of the Host header.
            String host = parsed.getAuthority();
            // 如果在测试模式下对应的timeout是默认的时间则进行替换
            if (this.testing && hasDefaultTimeout()) {
                this.okHttpClient = newClientBuilder().build();
            }
            // 执行hostheader添加事件
            if (applyCustomHost(builder, parsed, host)) return;
            // Redirecting through the config needs a uuid; a config without one is ignored.
            if (redirectConfig == null || redirectConfig.uuid == null) return;
            String ip = redirectConfig.redirect(host);
            // A host missing from the mapping leaves the request as it is.
            if (ip == null) return;
            applyHeaders(builder, parsed, host, ip, redirectConfig.uuid);
        } catch (Throwable throwable) {
            // Any failure is only logged, so a redirect problem does not stop the post.
            NeuronLog.efmt(TAG, "Try redirect http poster with exception %s.", throwable.toString());
        }
    }

    @Override
    public void consume(int policy, @NonNull List<NeuronEvent> events) {
        // An empty buvid, or a remote buvid that is not ready yet, rejects the whole batch with
        // ERROR_NO_BUVID before any splitting.
        if (TextUtils.isEmpty(NeuronRuntimeHelper.getInstance().getBuvid()) || !NeuronRuntimeHelper.getInstance().remoteBuvidReady()) {
            NeuronLog.w(TAG, "consume return with buvid invalid");
            callback.onConsumed(new ConsumeResult(events, ConsumeResult.ERROR_NO_BUVID));
            return;
        }

        // A new generator on each call rereads package size, https and gzip settings.
        List<NeuronPackage> packages = new PackageGenerator().splitPackage(policy, events);
        NeuronLog.ifmt(TAG, "consume %d events=%s, policy=%s, split to package_count=%d", events.size(), BriefKt.brief(events), PolicyKt.policyString(policy), packages.size());
        if (packages.isEmpty()) { // responses不应该为空
            NeuronLog.e(TAG, "consume empty packages");
            callback.onConsumed(new ConsumeResult(events, ConsumeResult.ERROR_EMPTY_EVENTS));
            return;
        }
        // A failed package does not stop the later ones; e.g. 3 packages give 3 callbacks even if
        // the first one hits an IOException.
        for (NeuronPackage pack : packages) { // 依次投递每个包裹并回调结果
            ConsumeResult item = postPackage(pack);
            callback.onConsumed(item);
        }
    }

    /**
     * @param config uuid与host->ip的映射
     */
    @Override public void redirect(@NonNull RedirectConfig config) {
        // Replaces any earlier config.
        this.redirectConfig = config;
    }


    /**
     * 检测是否能够继续处理事件
     */
    @Override
    public boolean shouldContinue(int strategy, int waitingEventCount) {
        // Delegates to PosterPolicy, which may also update the shared Statistics with the current
        // network type.
        boolean shouldContinue = policy.check(strategy, waitingEventCount);
        NeuronLog.ifmt(TAG, "shouldContinue policy=%s, continue=%b, event_count=%d", PolicyKt.policyString(strategy), shouldContinue, waitingEventCount);
        return shouldContinue;
    }
}
