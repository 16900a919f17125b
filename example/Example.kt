import android.os.Looper
import com.dalmeria.sdk.ad.mix.CIARequest
import com.dalmeria.sdk.build.RequestBuilder
import com.dalmeria.sdk.cache.AdCache
import com.dalmeria.sdk.config.InitState
import com.dalmeria.sdk.config.RemoteSettings
import com.dalmeria.sdk.env.Environment
import com.dalmeria.sdk.error.AdError
import com.dalmeria.sdk.fetch.AdFetcher
import com.dalmeria.sdk.load.AdLoadListener
import com.dalmeria.sdk.load.AdSlot
import com.dalmeria.sdk.manager.ConfigManager
import com.dalmeria.sdk.model.Ad
import com.dalmeria.sdk.track.Tracker
import com.solrivia.mobile.InitParamsHolder
import com.solrivia.mobile.ads.DeviceDataService
import com.solrivia.mobile.js.AdModuleSet
import com.solrivia.mobile.js.PerAdEngineFactory
import com.solrivia.mobile.js.modules.AdViewController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubServer

/**
 * The app's part, with Robolectric as the app and the stand-in server from stubs/ serving stubs/data.
 * Run: mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = StubServer.start().use { server ->
        val context = RuntimeEnvironment.getApplication()

        // The ad cache: preload a slot, refresh the keyword file, serve an ad for the user's words.
        val config = ConfigManager()
        config.remoteSettings.set(RemoteSettings().apply { keywordFileKey = server.url("/keywords.json") })
        config.initState = InitState.SUCCESS
        val cache = AdCache(context, Environment(server.url("")), RequestBuilder(), Tracker(), AdFetcher(), config, 5000)
        val slot = AdSlot("feed")
        cache.requestAd(slot, null, 10, true)
        cache.keywordStore.refresh()
        waitUntil { cache.loadingKeys.isEmpty() && cache.keywordStore.entries.isNotEmpty() }
        cache.loadAd(slot, CIARequest("tennis tonight", null), System.currentTimeMillis(), object : AdLoadListener {
            override fun onAdLoaded(ad: Ad) = println("served ad: ${ad.id}")
            override fun onAdLoadError(error: AdError) = println("no ad: ${error.message}")
        })

        // The JS engine: a script calls switchScene through the bridge.
        InitParamsHolder.serverUrl = server.url("")
        var scene: Int? = null
        val controller = AdViewController().apply { onSwitch = { scene = it } }
        val engine = PerAdEngineFactory.create(context, AdModuleSet(null, controller, null, null, null), object : DeviceDataService {})
        val result = CoroutineScope(Dispatchers.IO).async {
            engine.evaluateJavaScript("javaScriptEngineBridge.call('switchScene', {scene: 2})")
        }
        waitUntil { result.isCompleted && scene != null }
        println("script result: ${runBlocking { result.await() }}, scene: $scene")
        engine.close()
    }

    /** Waits up to 10 s, running the main looper (the host's UI thread) meanwhile. */
    private fun waitUntil(done: () -> Boolean) {
        repeat(1000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
