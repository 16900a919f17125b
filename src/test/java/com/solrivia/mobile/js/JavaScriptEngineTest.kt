/*
 * Robolectric tests of the engine that PerAdEngineFactory builds. Scripts run on an IO coroutine
 * while the test thread pumps the main looper, which the modules' callbacks need. Bridge calls are
 * started from JS and then polled until JS holds their result. The local server's request log
 * shows the bundle download, its reuse from the cache, and the logging of a failed download.
 * ServerUrl is pointed at the server before each test, and every engine created is closed in
 * tearDown.
 */
package com.solrivia.mobile.js

import android.os.Looper
import com.solrivia.mobile.InitParamsHolder
import com.solrivia.mobile.ads.DeviceDataService
import com.solrivia.mobile.js.modules.AdViewController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
class JavaScriptEngineTest {
    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own server and request
     * log.
     */
    private val server = StubServer.start()
    private val controller = AdViewController()
    private val engines = mutableListOf<JavaScriptEngine>()

    @Before
    fun setUp() {
        InitParamsHolder.serverUrl = server.url("")
    }

    @After
    fun tearDown() {
        engines.forEach { it.close() }
        server.close()
    }

    private fun newEngine(): JavaScriptEngine = PerAdEngineFactory.create(
        RuntimeEnvironment.getApplication(),
        AdModuleSet(null, controller, null, null, null),
        object : DeviceDataService {},
    ).also { engines += it }

    /** Evaluates on another thread while the main looper, which the modules' callbacks need, runs here. */
    private fun JavaScriptEngine.eval(script: String): EvaluateResult {
        val result = CoroutineScope(Dispatchers.IO).async { evaluateJavaScript(script) }
        // The main looper is idled 10 ms at a time until the coroutine ends, so the await that
        // follows does not block.
        while (!result.isCompleted) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        return runBlocking { result.await() }
    }

    /** Makes a bridge call from JS and returns the payload JS received. */
    private fun JavaScriptEngine.callNative(call: String): EvaluateResult {
        // The call returns its message id as the evaluated text. results[id] holds the payload
        // once native has answered.
        val id = (eval("javaScriptEngineBridge.call($call)") as EvaluateSuccess).value
        // There are up to 500 tries. "undefined" means there is no answer yet, so the looper is
        // run, the test sleeps 10 ms and polls again.
        repeat(500) {
            val payload = eval("JSON.stringify(javaScriptEngineBridge.results[$id])")
            if (payload != EvaluateSuccess("undefined")) return payload
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        error("JS got no payload for call $id")
    }

    @Test
    fun engineFromTheFactoryEvaluatesScripts() {
        val engine = newEngine()
        assertTrue(engine is AndroidJavaScriptEngine)
        assertEquals(EvaluateSuccess("3"), engine.eval("1 + 2"))
    }

    @Test
    fun aThrowingScriptGivesTheFailureResult() {
        // The failure's text carries the thrown error's message.
        assertTrue(newEngine().eval("throw new Error('boom')").toString().contains("boom"))
    }

    @Test
    fun jsCallsSwitchSceneThroughTheBridge() {
        var scene: Int? = null
        controller.onSwitch = { scene = it }
        // SwitchScene with scene 2 reaches onSwitch as 2, and JS receives an empty object.
        assertEquals(EvaluateSuccess("{}"), newEngine().callNative("'switchScene', {scene: 2}"))
        assertEquals(2, scene)
    }

    @Test
    fun anUnknownMethodGetsTheErrorPayload() {
        // An unknown method gets an error payload that names it.
        assertEquals(EvaluateSuccess("""{"error":"unknown method: fly"}"""), newEngine().callNative("'fly', {}"))
    }

    @Test
    fun theBundleIsFetchedOnceThenReadFromTheCache() {
        // Two engines produce one request: the second engine loads the bundle, defining
        // adServiceRegistry, from the cache.
        newEngine().eval("1")
        assertEquals(EvaluateSuccess("object"), newEngine().eval("typeof adServiceRegistry"))
        assertEquals(listOf("GET /bundle.js"), server.requests)
    }

    @Test
    fun aFailedBundleDownloadIsLogged() {
        // Under /down the bundle GET returns 404, and the failure is then posted to /down/log as a
        // JSON message.
        InitParamsHolder.serverUrl = server.url("/down")
        newEngine().eval("1")
        assertEquals("GET /down/bundle.js", server.requests[0])
        assertTrue(server.requests[1].startsWith("""POST /down/log {"message":"bundle download failed: HTTP 404"""))
    }
}
