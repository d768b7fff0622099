package com.bilibili.okretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.bilibili.api.BiliConfig;
import com.bilibili.lib.foundation.Foundation;
import com.bilibili.okretro.anno.RequestInterceptor;
import com.bilibili.okretro.call.BiliCall;
import com.bilibili.okretro.call.boot.BilowExBoot;
import com.bilibili.okretro.interceptor.DefaultRequestInterceptor;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okio.Buffer;
import pangu.stubserver.StubServer;
import retrofit2.http.BaseUrl;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** An API call the way the app makes one, against the stand-in server named by pangu.server.url. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkretroApiTest {
    /** Shaped like the app's APIs: endpoints in one interface, the host on the one extending it. */
    public interface Endpoints {
        @RequestInterceptor(DefaultRequestInterceptor.class)
        @GET("/wallet/v1/chain/addresses")
        BiliCall<GeneralResponse<JSONObject>> addresses();

        @RequestInterceptor(DefaultRequestInterceptor.class)
        @FormUrlEncoded
        @POST("/wallet/v1/captcha")
        BiliCall<GeneralResponse<Void>> sendCode(@Field("phone_number") String phone, @Field("scene") int scene);
    }

    @BaseUrl("https://api.example")
    public interface Api extends Endpoints {
    }

    private static StubServer server;
    private static final AtomicReference<Request> sent = new AtomicReference<>();
    private static volatile String accessKey;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("pangu.server.url", server.url());
        ServiceGenerator.sOkClientConfig.networkInterceptors().add(chain -> {
            sent.set(chain.request());
            return chain.proceed(chain.request());
        });
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("pangu.server.url");
        server.stop();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Foundation.init(app, app.getSharedPreferences("foundation", 0), new Foundation.Configuration());
        new BilowExBoot().bootInProcess(app, app.getPackageName());
        BiliConfig.init((BiliConfig.Delegate) Proxy.newProxyInstance(OkretroApiTest.class.getClassLoader(),
                new Class<?>[]{BiliConfig.Delegate.class}, (proxy, method, args) ->
                        method.getName().equals("getAccessKey") ? accessKey
                                : method.getReturnType() == int.class ? 100 : method.getReturnType() == String.class ? "x" : null));
    }

    private static <T> GeneralResponse<T> call(BiliCall<GeneralResponse<T>> call) {
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<GeneralResponse<T>> result = new AtomicReference<>();
        call.enqueue(new BiliApiCallback<GeneralResponse<T>>() {
            @Override
            public void onSuccess(GeneralResponse<T> response) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                result.set(response);
            }

            @Override
            public void onError(Throwable t) {
                error.set(t);
            }
        });
        for (long end = System.currentTimeMillis() + 10_000; result.get() == null && error.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, error.get());
        return result.get();
    }

    @Test
    public void signedCallWithTokenReturnsParsedData() {
        accessKey = "seed-token-1001";
        JSONObject data = call(ServiceGenerator.createService(Api.class).addresses()).data;
        assertFalse(data.getJSONArray("addresses").isEmpty());
        HttpUrl url = sent.get().url();
        assertEquals(HttpUrl.get(server.url()).port(), url.port());
        assertEquals("seed-token-1001", url.queryParameter("access_key"));
        assertEquals(32, url.queryParameter("sign").length());
        assertEquals("x", sent.get().header("Buvid"));
    }

    @Test
    public void serverErrorCodeReachesTheCallback() {
        accessKey = null;
        GeneralResponse<JSONObject> response = call(ServiceGenerator.createService(Api.class).addresses());
        assertEquals(12009903, response.code);
        assertNotNull(response.message);
    }

    @Test
    public void signedFormPostReachesTheServer() throws IOException {
        accessKey = null;
        assertEquals(0, call(ServiceGenerator.createService(Api.class).sendCode("13800000009", 1)).code);
        assertNotNull(server.lastCode("13800000009"));
        Buffer body = new Buffer();
        sent.get().body().writeTo(body);
        assertTrue(body.readUtf8().matches("(.*&)?phone_number=13800000009&.*sign=[0-9a-f]{32}"));
    }
}
