/*
 * Starts Neurons with a delegate it calls for context values: app version, channel, buvid, mid,
 * network type, process name and a telephony lookup. The delegate also hands Neurons the shared
 * OkHttp client, fastjson parsing and serialization, and a hook that reports unparcel failures to
 * the crash reporter. Some values are fixed: pid 113, empty did and fingerprint, fts 0.
 */
package com.bilibili.pangu.application;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.bilibili.base.connectivity.ConnectivityMonitor;
import com.bilibili.droid.ProcessUtils;
import com.bilibili.lib.blconfig.ConfigManager;
import com.bilibili.lib.buvid.BuvidHelper;
import com.bilibili.lib.foundation.Foundation;
import com.bilibili.lib.foundation.FoundationAlias;
import com.bilibili.lib.neuron.api.Neurons;
import com.bilibili.lib.neuron.util.NeuronRuntimeHelper;
import com.bilibili.lib.okhttp.OkHttpClientWrapper;
import com.bilibili.pangu.BuildConfig;
import com.bilibili.pangu.base.account.PanguAccount;
import com.bilibili.pangu.base.utils.AppUtilsKt;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class NeuronHelper {

    private static final int PANGU_APP_ID = 113;
    public static final NeuronHelper INSTANCE = new NeuronHelper();

    private NeuronHelper() {
        //no instance
    }

    public final void init(Application app) {
        Neurons.initialize(app, new NeuronRuntimeDelegate(app));
    }

    /**
     * Reads each value on demand from global singletons; the only state it holds is the
     * Application, used solely by getOid.
     */
    public static final class NeuronRuntimeDelegate implements NeuronRuntimeHelper.Delegate {
        private final Application application;

        @Override
        public String getAppVersion() {
            return Foundation.Companion.instance().getApps().getVersionName();
        }

        @Override
        public int getAppVersionCode() {
            // Comes from Foundation's app info, unlike getInternalVersionCode below, which returns
            // the compile-time BuildConfig constant.
            return Foundation.Companion.instance().getApps().getInternalVersionCode();
        }

        @Override
        public String getBuvid() {
            return BuvidHelper.getBuvid();
        }

        @Override
        public String getChannel() {
            return FoundationAlias.getFapps().getChannel();
        }

        @Override
        public String getFfVersion() {
            return String.valueOf(ConfigManager.Companion.ab().getVersion());
        }

        @Override
        public String getMid() {
            return String.valueOf(PanguAccount.INSTANCE.getMid());
        }

        @Override
        public int getNet() {
            return ConnectivityMonitor.getInstance().getNetwork();
        }

        @Override
        public int getInternalVersionCode() {
            return BuildConfig.VERSION_CODE;
        }

        @Override
        public String getOid() {
            // Starts as an empty string, which is what callers get if getTelephonyProvider throws;
            // the stack trace is printed, not sent to BLog.
            String province = "";
            try {
                province = AppUtilsKt.getTelephonyProvider(application);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return province;
        }

        @Override
        public int getPid() {
            // The same constant is returned for every build and channel.
            return PANGU_APP_ID;
        }

        @Override
        public OkHttpClient getOkHttpClient() {
            // Comes from OkHttpClientWrapper, the wrapper class that BilowHelper adds interceptors
            // to.
            return OkHttpClientWrapper.get();
        }

        @Override
        public String getProcessName() {
            return ProcessUtils.processName();
        }

        @Override
        public <T> List<T> parseArray(String text, Class<T> clazz) {
            return JSON.parseArray(text, clazz);
        }

        @Override
        public <T> T parseObject(String objStr, Class<T> clazz) {
            return JSON.parseObject(objStr, clazz);
        }

        @Override
        public String toJSONString(Object obj) {
            return JSON.toJSONString(obj);
        }

        @Override
        public void traceException(Throwable ex, Map<String, String> lostExtras) {
            // The posted exception wraps ex's cause, not ex itself; its message ends with the
            // eventId from lostExtras, or the text null when that key is absent.
            Exception exception = new Exception("Unparcel failed, eventId = "
                    + lostExtras.get("eventId"), ex.getCause());
            CrashReport.postCatchedException(exception);
        }

        public NeuronRuntimeDelegate(Application application) {
            this.application = application;
        }

        @Override
        public String getDid() {
            return "";
        }

        @Override
        public String getFawkesAppKey() {
            return "andruid_pangu";
        }

        @Override
        public String getFingerprint() {
            return "";
        }

        @Override
        public long getFts() {
            return 0L;
        }
    }
}
