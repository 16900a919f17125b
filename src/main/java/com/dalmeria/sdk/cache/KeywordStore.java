/*
 * Holds keyword groups read from a downloaded JSON file and matches request words against them.
 * readEntries picks a file through findLatestFile, parses a JSON array of objects into
 * KeywordGroup entries and swaps them into entries under that list's lock. filterByKeywords reads
 * the list under the same lock. refresh posts a KeywordRefreshTask to the worker thread once
 * config init has succeeded, and CacheWriteCallback clears loading and reloads entries after each
 * download. findLatestFile also prunes the keyword directory while it scans.
 */
package com.dalmeria.sdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.dalmeria.sdk.common.Constants;
import com.dalmeria.sdk.config.InitState;
import com.dalmeria.sdk.config.RemoteSettings;
import com.dalmeria.sdk.i0.o;
import com.dalmeria.sdk.manager.ConfigManager;
import com.dalmeria.sdk.thread.WorkerThread;
import com.dalmeria.sdk.track.Tracker;
import com.dalmeria.sdk.util.CollectionUtils;
import com.dalmeria.sdk.util.IoUtils;
import com.dalmeria.sdk.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关键词存储
 *
 * */
public final class KeywordStore {
    public final Context context;
    public final ConfigManager configManager;
    public final Tracker tracker;
    /**
     * KeywordGroup objects; every read and every replacement synchronizes on this list.
     */
    public final ArrayList entries;
    public boolean loading;
    public String catName;
    public int retryCount;

    public KeywordStore(Context context, ConfigManager configManager, Tracker tracker) {
        this.context = context;
        this.configManager = configManager;
        this.tracker = tracker;
        entries = new ArrayList();
        loading = false;
    }

    /**
     * 关键字匹配
     * */
    public List filterByKeywords(Collection keywords) {
        // For each group, the input words also found in its keywords are kept. A group with any
        // hit yields a new KeywordGroup of its tags and just those words: input {a, x} against
        // keywords {a, b} gives one result with {a}. Empty input returns an immutable empty list.
        if (CollectionUtils.isEmpty(keywords)) {
            return Collections.emptyList();
        }

        List result = new ArrayList();
        synchronized (entries) {
            KeywordGroup entry;
            for (Object item : entries) {
                entry = (KeywordGroup) item;
                Set value = Collections.unmodifiableSet(CollectionUtils.intersect(keywords, entry.keywords));
                if (!value.isEmpty()) {
                    result.add(new KeywordGroup(entry.tags, value));
                }
            }
            return result;
        }
    }

    public void refresh() {
        // Does nothing until config init has succeeded; WorkerThread.init runs before its handler
        // is used.
        if (configManager.getInitState() != InitState.SUCCESS) {
            return;
        }

        KeywordRefreshTask task = new KeywordRefreshTask(this);
        WorkerThread.init();
        WorkerThread.handler.post(task);
    }

    /**
     * Entries are replaced in the finally block, so a missing or unreadable file leaves them
     * empty. The exception still reaches the caller.
     */
    public void readEntries() throws Exception {
        // Groups are parsed into a local list first, so entries changes only once, in the finally
        // block. Null array items are skipped, and an empty file yields no groups.
        ArrayList list = new ArrayList();
        FileInputStream fis = null;
        try {
            File file = findLatestFile();
            if (file == null) {
                throw new Exception("kw cat file is null.");
            }

            if (!file.exists()) {
                throw new Exception("kw cat file does not exist.");
            }

            fis = new FileInputStream(file);
            String json = IoUtils.readString(fis);
            if (!TextUtils.isEmpty(json)) {
                JSONArray root = new JSONArray(json);
                for (int i = 0; i < root.length(); i++) {
                    JSONObject item = root.optJSONObject(i);
                    if (item != null) {
                        list.add(new KeywordGroup(item));
                    }
                }
            }
        } finally {
            IoUtils.closeQuietly(fis);
            synchronized (entries) {
                entries.clear();
                entries.addAll(list);
            }
        }
    }

    /**
     * Returns the file named after the hash of the current keywordFileKey when present, otherwise
     * the newest other file, deleting the rest as it goes.
     */
    public File findLatestFile() {
        RemoteSettings remote = this.configManager.remoteSettings.get();
        String catName;
        if (remote != null) {
            catName = remote.keywordFileKey;
            if (!(catName instanceof String)) {
                catName = ((o) (Object) catName).d();
                remote.keywordFileKey = catName;
            }
        } else {
            catName = "";
        }

        // With no key, no file can be preferred, so every file goes through the newest-wins pass
        // below.
        boolean noKey = TextUtils.isEmpty(catName);
        String dir = StorageUtils.getRootDir(context);
        File parent = new File(dir, Constants.KEYWORD_DIR);
        if (!parent.exists()) {
            parent.mkdirs();
        }

        // Null from listFiles means the directory could not be read, so there is no file to
        // return.
        File[] files = parent.listFiles();
        if (files == null) {
            return null;
        }

        File latest = null;
        File preferred = null;
        for (File it : files) {
            if (!noKey && TextUtils.equals(it.getName(), String.valueOf(catName.hashCode()))) {
                preferred = it;
                continue;
            }

            // 找出最新的关键字文件，并清理其他文件
            if (latest == null) {
                latest = it;
                continue;
            }

            // 保留修改时间更新的文件，删除较旧的文件
            if (it.lastModified() > latest.lastModified()) {
                if (latest.exists()) {
                    latest.delete();
                }
                latest = it;
            } else {
                if (it.exists()) {
                    it.delete();
                }
            }
        }
        // 未找到当前键对应的文件时，使用最新的文件
        if (preferred == null && !noKey) {
            return latest;
        }
        // 删除其余的文件
        if (latest != null && latest.exists()) {
            latest.delete();
        }
        return preferred;
    }
}
