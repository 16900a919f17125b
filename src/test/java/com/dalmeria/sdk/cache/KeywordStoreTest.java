/*
 * Robolectric tests of KeywordStore, which keeps its keyword file in the SDK root folder under
 * KEYWORD_DIR, named by the hash of keywordFileKey. Setup puts one RemoteSettings into the
 * ConfigManager and marks init as succeeded; each test then changes that settings object. The
 * download helper points the key at the local server, calls refresh, drains the worker thread and
 * returns the first Tracker message, which is the download report. The tests cover reading and
 * filtering entries, successful and failed downloads, retry counting, clearing after a bad file,
 * cleanup of old files, and the init guard.
 */
package com.dalmeria.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalmeria.sdk.common.Constants;
import com.dalmeria.sdk.config.InitState;
import com.dalmeria.sdk.config.RemoteSettings;
import com.dalmeria.sdk.manager.ConfigManager;
import com.dalmeria.sdk.track.Tracker;
import com.dalmeria.sdk.util.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KeywordStoreTest {
    private final ConfigManager configManager = new ConfigManager();
    private final RemoteSettings settings = new RemoteSettings();
    private StubServer server;
    private KeywordStore store;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        configManager.remoteSettings.set(settings);
        // Refresh acts only after init has succeeded, as the last test checks, so setup sets
        // SUCCESS.
        configManager.initState = InitState.SUCCESS;
        store = new KeywordStore(context, configManager, new Tracker());
        // Files here are named by the decimal String.hashCode of keywordFileKey.
        dir = new File(StorageUtils.getRootDir(context), Constants.KEYWORD_DIR);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private String download(String path) throws Exception {
        // The key doubles as the download URL, and the saved file is named by the key's hash.
        settings.keywordFileKey = server.url(path);
        store.refresh();
        Worker.drain();
        return ShadowLog.getLogsForTag(Tracker.TAG).get(0).msg;
    }

    @Test
    public void readEntriesReadsTheKeyFileAndFiltersGroupsByKeyword() throws Exception {
        settings.keywordFileKey = "https://keywords.test/v2";
        dir.mkdirs();
        // Placing the file under the key's hash name lets readEntries load it without any
        // download.
        Files.copy(Path.of("stubs/data/keywords.json"), new File(dir, String.valueOf("https://keywords.test/v2".hashCode())).toPath());
        store.readEntries();
        // Groups come back narrowed to the asked keywords. Sport keeps only tennis, and golf adds
        // no group.
        List groups = store.filterByKeywords(List.of("tennis", "golf"));
        assertEquals(1, groups.size());
        assertEquals(Set.of("sport"), ((KeywordGroup) groups.get(0)).tags);
        assertEquals(Set.of("tennis"), ((KeywordGroup) groups.get(0)).keywords);
    }

    @Test
    public void refreshDownloadsTheKeyFileAndReloadsTheEntries() throws Exception {
        // A good download logs ok=true code=0, saves the file under the URL's hash and reloads the
        // entries, so beach matches one group. RetryCount stays 0.
        assertTrue(download("/keywords.json").startsWith("keyword download ok=true code=0"));
        assertTrue(new File(dir, String.valueOf(server.url("/keywords.json").hashCode())).exists());
        assertEquals(1, store.filterByKeywords(List.of("beach")).size());
        assertEquals(0, store.retryCount);
    }

    @Test
    public void aFailedDownloadReports62001WithTheErrorsCodeAndMessage() throws Exception {
        // A 404 logs code 62001 followed by the server's code and message as JSON, and retryCount
        // rises to 1.
        assertTrue(download("/missing.json").startsWith(
                "keyword download ok=false code=62001 message={\"code\":404, \"message\":\"Not Found\"}"));
        assertEquals(1, store.retryCount);
    }

    @Test
    public void anUnreadableFileReports62002AndLeavesNoEntries() throws Exception {
        // The seeded group must be gone afterwards, so a file that fails to parse clears the
        // entries instead of keeping the old ones.
        store.entries.add(new KeywordGroup(Set.of("sport"), Set.of("tennis")));
        assertTrue(download("/broken.txt").startsWith("keyword download ok=false code=62002"));
        assertTrue(store.entries.isEmpty());
    }

    @Test
    public void findLatestFileKeepsTheKeyFileAndDeletesTheOthers() throws Exception {
        settings.keywordFileKey = "key";
        dir.mkdirs();
        File keyFile = new File(dir, String.valueOf("key".hashCode()));
        for (String name : new String[] {"old", "new", keyFile.getName()}) {
            new File(dir, name).createNewFile();
        }
        // Whatever the files' dates, findLatestFile returns the key's file and deletes every other
        // file in the folder.
        new File(dir, "old").setLastModified(1000);
        assertEquals(keyFile, store.findLatestFile());
        assertEquals(List.of(keyFile.getName()), List.of(dir.list()));
    }

    @Test
    public void refreshBeforeInitSucceedsDoesNothing() throws Exception {
        // With init NOT_STARTED, refresh sends no request at all.
        configManager.initState = InitState.NOT_STARTED;
        settings.keywordFileKey = server.url("/keywords.json");
        store.refresh();
        Worker.drain();
        assertEquals(List.of(), server.requests);
    }
}
