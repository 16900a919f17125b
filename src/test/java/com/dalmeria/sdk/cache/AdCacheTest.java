/*
 * Robolectric tests that drive AdCache against a local HTTP server serving files from stubs/data.
 * Each test gets a fresh cache built on the server's URL, an installed package registered with
 * Robolectric's package manager, and one keyword group seeded into the cache's keyword store.
 * preload asks for the "feed" slot's ads and waits for the worker thread before it reads cacheMap.
 * serve calls loadAd and reads only the last thing the listener recorded. Together the tests pin
 * which ads are cached and in what order, the guard against overlapping loads, how a request's
 * keywords or words pick an ad, the cacheMode fallback, and the expiry housekeeping.
 */
package com.dalmeria.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dalmeria.sdk.ad.mix.CIARequest;
import com.dalmeria.sdk.build.RequestBuilder;
import com.dalmeria.sdk.config.RemoteSettings;
import com.dalmeria.sdk.env.Environment;
import com.dalmeria.sdk.error.AdError;
import com.dalmeria.sdk.fetch.AdFetcher;
import com.dalmeria.sdk.impl.CachedAd;
import com.dalmeria.sdk.load.AdLoadListener;
import com.dalmeria.sdk.load.AdSlot;
import com.dalmeria.sdk.manager.ConfigManager;
import com.dalmeria.sdk.model.Ad;
import com.dalmeria.sdk.track.Tracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
    /**
     * "feed" is both the key into cacheMap and the name in the requested path, /ads/feed.json.
     */
    private final AdSlot slot = new AdSlot("feed");
    private final ConfigManager configManager = new ConfigManager();
    /**
     * Holds, in call order, every Ad and AdError the listener receives.
     */
    private final List<Object> served = new ArrayList<>();
    private final AdLoadListener listener = new AdLoadListener() {
        public void onAdLoaded(Ad ad) {
            served.add(ad);
        }

        public void onAdLoadError(AdError error) {
            served.add(error);
        }
    };
    private StubServer server;
    private AdCache cache;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registers com.example.installed before the cache is built, which is the package state
        // that the app-filter tests run against.
        shadowOf(context.getPackageManager()).installPackage(installed);
        cache = new AdCache(context, new Environment(server.url("")), new RequestBuilder(), new Tracker(),
                new AdFetcher(), configManager, 5000);
        // Seeds one group whose tag is sport and whose keywords are football and tennis; later
        // tests match requests against it.
        cache.keywordStore.entries.add(new KeywordGroup(Set.of("sport"), Set.of("football", "tennis")));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Drain waits for the work that requestAd posted to the worker thread, so the list in cacheMap
     * is complete when it is read.
     */
    private List<String> preload(int count) throws Exception {
        cache.requestAd(slot, null, count, true);
        Worker.drain();
        return idsOf((List) cache.cacheMap.get("feed"));
    }

    /**
     * The entry is read right after loadAd returns, with no drain. The result is the ad id, or
     * "error " followed by the AdError code.
     */
    private String serve(CIARequest request) {
        cache.loadAd(slot, request, System.currentTimeMillis(), listener);
        Object result = served.get(served.size() - 1);
        return result instanceof Ad ? ((Ad) result).getId() : "error " + ((AdError) result).code;
    }

    @Test
    public void requestAdCachesTheSlotsAdsThatTheFilterKeeps() throws Exception {
        // With room for ten and the filter on, three ads are cached, in this order, from one GET.
        assertEquals(List.of("sport-shoes", "travel", "expired-sport"), preload(10));
        assertEquals(List.of("GET /ads/feed.json"), server.requests);
        // The slot leaves loadingKeys once its request finishes, so a later requestAd for it is
        // not blocked.
        assertTrue(cache.loadingKeys.isEmpty());
    }

    @Test
    public void requestAdKeepsAtMostCountAndFiltersOnlyWhenEnabled() throws Exception {
        configManager.runtimeConfig.appFilterEnabled = false;
        // With the filter off, installed-game is kept, and a count of 3 stops the list at three
        // ads.
        assertEquals(List.of("sport-shoes", "travel", "installed-game"), preload(3));
    }

    @Test
    public void requestAdWhileTheSlotIsLoadingDoesNothing() throws Exception {
        // While "feed" is in loadingKeys, requestAd sends nothing. After removeLoading, preload
        // goes through, so exactly one request is seen.
        cache.loadingKeys.add("feed");
        cache.requestAd(slot, null, 10, false);
        cache.removeLoading("feed");
        preload(10);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void loadAdServesTheKeywordMatchOverAHigherScoringAd() throws Exception {
        preload(10);
        // Football matches the seeded sport group, so sport-shoes is served, even though travel is
        // what findCached and the no-match path pick first.
        assertEquals("sport-shoes", serve(new CIARequest(null, List.of("football"))));
        CachedAd ad = (CachedAd) served.get(0);
        assertEquals(Set.of("football"), ad.holder.matchedKeywords);
        assertEquals(Set.of("sport"), ad.holder.matchedTags);
        assertTrue(ad.holder.info.loadContext.startsWith("feed/"));
        // Serving takes the ad out of the slot's list and leaves the rest in order.
        assertEquals(List.of("travel", "expired-sport"), idsOf((List) cache.cacheMap.get("feed")));
        // Each cache serve is logged under Tracker.TAG, starting with the slot and the ad id.
        assertTrue(ShadowLog.getLogsForTag(Tracker.TAG).get(0).msg.startsWith("cache load slot=feed ad=sport-shoes"));
    }

    @Test
    public void loadAdMatchesTheWordsOfTheContext() throws Exception {
        preload(10);
        // Free text alone, with no keyword list, is enough: the tennis in the sentence matches the
        // sport group.
        assertEquals("sport-shoes", serve(new CIARequest("I play tennis, daily.", null)));
    }

    @Test
    public void loadAdWithoutAMatchServesTheBestUnexpiredAdUnlessCacheModeIsOne() throws Exception {
        preload(10);
        RemoteSettings settings = new RemoteSettings();
        // With cacheMode 1, a request that matches nothing gets NO_CACHED_AD. The test then sets
        // cacheMode to 0 on this same object and expects the new mode to apply.
        settings.cacheMode = 1;
        configManager.remoteSettings.set(settings);
        assertEquals("error " + AdError.NO_CACHED_AD.code, serve(new CIARequest("golf", null)));
        settings.cacheMode = 0;
        // With mode 0, an unmatched request gets travel, then a null request gets sport-shoes.
        // With only expired-sport left, nothing is served.
        assertEquals("travel", serve(new CIARequest("golf", null)));
        assertEquals("sport-shoes", serve(null));
        assertEquals("error " + AdError.NO_CACHED_AD.code, serve(null));
    }

    @Test
    public void housekeepingFindsRemovesAndDropsExpiredAds() throws Exception {
        preload(10);
        List list = (List) cache.cacheMap.get("feed");
        // Expired-sport is never picked. Travel comes before sport-shoes, and removing travel at
        // index 1 leaves sport-shoes as the pick.
        assertEquals("travel", cache.findCached("feed").ad.getId());
        cache.removeFromCache((Ad) list.get(1));
        assertEquals("sport-shoes", cache.findCached("feed").ad.getId());
        // RemoveExpired is static and edits the given list in place, dropping expired-sport.
        AdCache.removeExpired(list);
        assertEquals(List.of("sport-shoes"), idsOf(list));
        // A slot missing from cacheMap, like a slot whose list has been emptied, yields null.
        assertNull(cache.findCached("other"));
        cache.removeFromCache((Ad) list.get(0));
        assertNull(cache.findCached("feed"));
    }

    private static List<String> idsOf(List ads) {
        List<String> ids = new ArrayList<>();
        for (Object ad : ads) {
            ids.add(((Ad) ad).getId());
        }
        return ids;
    }
}
