/*
 * Runs the router from end to end under Robolectric. setUp installs a test module that registers
 * one route group with a per-route interceptor and a singleton service, and adds a global
 * pre-match interceptor that tearDown removes again. Routing a URI runs the global interceptor,
 * matches a route, runs that route's interceptor, and starts the target activity, whose intent the
 * tests read back from the shadow application. Other tests cover an unmatched host, service
 * lookup, and how router-specific query keys are split from ordinary extras and then restored from
 * the uniform URL.
 */
package com.bilibili.lib.blrouter

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import com.bilibili.base.Bootstrap
import com.bilibili.lib.blrouter.internal.BuiltInKt
import com.bilibili.lib.blrouter.internal.Registry
import com.bilibili.lib.blrouter.internal.incubating.installModule
import com.bilibili.lib.blrouter.internal.module.ModuleContainer
import com.bilibili.lib.blrouter.internal.module.ModuleData
import com.bilibili.lib.blrouter.model.RouteBean
import com.bilibili.okretro.call.boot.BilowExBoot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The router set up as the app does, with a test module standing in for the app's generated one
 * (its screens are not in the build yet): a route with a page interceptor like HomePageInterceptor,
 * and a service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BLRouterTest {

    /**
     * Empty activity that the routes resolve to; the tests compare only its class name on the
     * started intent.
     */
    class TargetActivity : Activity()

    /**
     * Plain class registered as a service; the singleton provider creates it with its no-argument
     * constructor.
     */
    class CounterService

    /** Puts the page of the path into the extras, as HomePageInterceptor does. */
    class PageInterceptor : RouteInterceptor {
        override fun intercept(chain: RouteInterceptor.Chain): RouteResponse {
            val builder = chain.request.newBuilder()
            // For the path /main the last segment is main, so the extra becomes page_id_main,
            // which the first test checks.
            builder.extras.put("key_page_id", "page_id_" + chain.request.targetUri.lastPathSegment)
            return chain.next(builder.build())
        }
    }

    /**
     * Added before every test and removed in tearDown; its "global" extra shows that pre-match
     * interceptors run on each route.
     */
    class GlobalInterceptor : RouteInterceptor {
        override fun intercept(chain: RouteInterceptor.Chain): RouteResponse =
            chain.next(chain.request.newBuilder().extras { it.put("global", "seen") }.build())
    }

    class TestModule : ModuleContainer(
        ModuleData("test", BootStrapMode.ON_INIT, 0, BuiltInKt.emptyAttributesArray(), emptyList())
    ) {
        override fun onRegister(registry: Registry) {
            // The singleton provider is why registeredServiceIsFound gets the same instance twice,
            // and "default" is the only name the service is registered under.
            registry.registerService(
                CounterService::class.java, "default",
                BuiltInKt.modularProvider(BuiltInKt.singletonProvider { CounterService() }, this)
            )
            // Both beans share the scheme and host: the "/" path lets the bare host match, and
            // "main" matches page/main. Every route here runs PageInterceptor and resolves to
            // TargetActivity.
            registry.registerRoutes(
                BuiltInKt.routesBean(
                    "pangu://page/",
                    arrayOf(RouteBean(arrayOf("pangu"), "page", "/"), RouteBean(arrayOf("pangu"), "page", "main")),
                    Runtime.NATIVE, BuiltInKt.emptyAttributesArray(),
                    { arrayOf<Class<out RouteInterceptor>>(PageInterceptor::class.java) },
                    BuiltInKt.stubLauncherProvider(), { TargetActivity::class.java }, this
                )
            )
        }
    }

    /**
     * Read on every access, because Robolectric gives each test a new Application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each set-up starts a configuration of its own; the module stays installed.
        BLRouter.setUp(app) {}
        BLRouter.registerGlobalInterceptor(GlobalInterceptor())
        // installed lives in the companion object, so it outlasts each test instance and the
        // modules are installed once per JVM.
        if (!installed) {
            installed = true
            installModule(TestModule::class.java)
            // The generated module, unless the built-in list already brought it.
            if (BLRouter.get(Bootstrap::class.java, "bilowEx") == null) {
                // The class is looked up by name and cast, and that cast is unchecked.
                @Suppress("UNCHECKED_CAST")
                installModule(Class.forName("com.bilibili.lib.blrouter.internal.generated.BilowEx") as Class<out ModuleContainer>)
            }
        }
    }

    @After
    fun tearDown() {
        // Removes every GlobalInterceptor from the pre-match list and leaves any other
        // interceptors in place.
        BLRouter.config.mutablePreMatchInterceptors.removeAll { it is GlobalInterceptor }
    }

    @Test
    fun routeStartsActivityWithQueryExtrasAndInterceptorExtras() {
        // The query holds hold_id=7 and name=a%26b, which decodes to a&b; the request sets only
        // CLEAR_TOP.
        val response = BLRouter.routeTo(
            RouteRequest.Builder(Uri.parse("pangu://page/main?hold_id=7&name=a%26b"))
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).build(),
            app
        )

        assertTrue(response.toString(), response.isSuccess)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TargetActivity::class.java.name, intent.component!!.className)
        assertEquals("7", intent.getStringExtra("hold_id"))
        assertEquals("a&b", intent.getStringExtra("name"))
        assertEquals("page_id_main", intent.getStringExtra("key_page_id"))
        assertEquals("seen", intent.getStringExtra("global"))
        // The route is started from the Application, not from an activity, and the started intent
        // has NEW_TASK added to the requested flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)

        // The route's "/" path also answers the bare host.
        assertTrue(BLRouter.routeTo(RouteRequest(Uri.parse("pangu://page")), app).isSuccess)
        assertEquals(TargetActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun unknownRouteIsNotFound() {
        // No registered route has the host nowhere, so the code is NOT_FOUND and no activity is
        // started.
        val response = BLRouter.routeTo(RouteRequest(Uri.parse("pangu://nowhere/main")), app)

        assertEquals(RouteResponse.Code.NOT_FOUND, response.code)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun registeredServiceIsFound() {
        val service = BLRouter.get(CounterService::class.java)

        assertNotNull(service)
        assertSame(service, BLRouter.get(CounterService::class.java))
        assertEquals(setOf("default"), BLRouter.getServices(CounterService::class.java).getAll().keys)
        assertNull(BLRouter.get(TargetActivity::class.java))
        // The bilowEx Bootstrap service comes from the generated module, whether setUp installed
        // it or the built-in list did.
        assertTrue(BLRouter.getServices(Bootstrap::class.java).getAll()["bilowEx"] is BilowExBoot)
    }

    @Test
    fun routerKeysOfTheQueryAreTakenOutAndKeptByTheUniformUrl() {
        // Keys prefixed -B go to props, with pt.flags and pt.reqCode feeding flags and
        // requestCode, and keys prefixed -A go to attributes; only hold_id stays an extra.
        val request = RouteRequest(Uri.parse("pangu://page/main?hold_id=7&-Bfrom=push&-Bpt.flags=10&-Bpt.reqCode=3&-Ax=y"))

        assertEquals("7", request.extras["hold_id"])
        assertEquals(setOf("hold_id"), request.extras.keySet())
        assertEquals("push", request.props["from"])
        // pt.flags=10 is read as hexadecimal, so the flags equal 0x10, which is sixteen.
        assertEquals(0x10, request.flags)
        assertEquals(3, request.requestCode)
        assertEquals("y", request.attributes.getAttribute("x"))
        assertEquals("pangu://page/main?hold_id=7", request.pureUri.toString())

        // Parsing uniformUrl restores every router key, so the uniform form carries them back in
        // its query.
        val again = RouteRequest(request.uniformUrl)
        assertEquals(request.targetUri, again.targetUri)
        assertEquals("7", again.extras["hold_id"])
        assertEquals("push", again.props["from"])
        assertEquals(0x10, again.flags)
        assertEquals(3, again.requestCode)
        assertEquals("y", again.attributes.getAttribute("x"))
    }

    private companion object {
        var installed = false
    }
}
