package com.bilibili.okretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bilibili.pangu.TestEnv;
import com.bilibili.pangu.WithServer;
import com.bilibili.pangu.base.account.PanguAccount;
import com.bilibili.pangu.base.account.model.AccountToken;
import com.bilibili.pangu.base.api.PanguNetworkException;
import com.bilibili.pangu.data.FavoriteSeriesResp;
import com.bilibili.pangu.data.UserAddresses;
import com.bilibili.pangu.net.WalletApiService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import okio.Buffer;

/** A WalletApiService call the way a screen makes it, against the stand-in server named by pangu.server.url. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletApiRequestTest extends WithServer {
    private static final AtomicReference<Request> sent = new AtomicReference<>();

    @BeforeClass
    public static void recordRequests() {
        ServiceGenerator.sOkClientConfig.networkInterceptors().add(chain -> {
            sent.set(chain.request());
            return chain.proceed(chain.request());
        });
    }

    @Before
    public void setUp() {
        TestEnv.bootNetwork();
    }

    private static void await(AtomicReference<?>... any) {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            for (AtomicReference<?> r : any) if (r.get() != null) return;
        }
    }

    @Test
    public void signedInCallReturnsTheAddressesAndCarriesTokenAndSignature() {
        PanguAccount.INSTANCE.saveAccountTokenInMemory(new AccountToken("seed-token-1001", 1001));
        AtomicReference<UserAddresses> data = new AtomicReference<>();
        AtomicReference<Object> failure = new AtomicReference<>();
        new WalletApiService().getAddressList(a -> { data.set(a); return null; }, e -> { failure.set(e == null ? "null" : e); return null; }, true);
        await(data, failure);
        assertEquals(null, failure.get());
        assertFalse(data.get().getAddresses().isEmpty());
        assertEquals("seed-token-1001", sent.get().header("X-Upower-Token"));
        assertEquals(32, sent.get().url().queryParameter("sign").length());
    }

    @Test
    public void signedFormPostChangesServerState() throws IOException {
        PanguAccount.INSTANCE.saveAccountTokenInMemory(new AccountToken("seed-token-1001", 1001));
        List<Boolean> favorited = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            AtomicReference<FavoriteSeriesResp> data = new AtomicReference<>();
            new WalletApiService().favoriteSeries("s2", r -> { data.set(r); return null; }, e -> null, null);
            await(data);
            favorited.add(data.get().getFavorited());
        }
        assertNotEquals(favorited.get(0), favorited.get(1));
        Buffer body = new Buffer();
        sent.get().body().writeTo(body);
        assertTrue(body.readUtf8().matches("(.*&)?item_id=s2&.*sign=[0-9a-f]{32}"));
    }

    @Test
    public void errorCodeReachesTheFailureCallback() {
        PanguAccount.INSTANCE.saveAccountTokenInMemory(new AccountToken("no-such-token", 1));
        AtomicReference<PanguNetworkException> failure = new AtomicReference<>();
        new WalletApiService().getAddressList(a -> null, e -> { failure.set(e); return null; }, true);
        await(failure);
        assertNotNull(failure.get());
        assertEquals(12009903, failure.get().getCode());
    }
}
