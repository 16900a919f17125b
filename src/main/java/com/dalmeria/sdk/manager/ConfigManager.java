/*
 * Shared SDK configuration; each field is atomic or volatile, so a value set on one thread is seen
 * by readers on another.
 */
package com.dalmeria.sdk.manager;

import com.dalmeria.sdk.config.InitState;
import com.dalmeria.sdk.config.RemoteSettings;
import com.dalmeria.sdk.config.RuntimeConfig;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 配置管理
 * Holds the SDK's configuration; the SDK's init sets initState and remoteSettings.
 */
public final class ConfigManager {
    /**
     * Null until set; KeywordRefreshTask treats null as naming no keyword file and skips the
     * download.
     */
    public final AtomicReference<RemoteSettings> remoteSettings = new AtomicReference<>();
    public volatile RuntimeConfig runtimeConfig = new RuntimeConfig();
    public volatile InitState initState = InitState.NOT_STARTED;

    public RuntimeConfig getRuntimeConfig() {
        return runtimeConfig;
    }

    public InitState getInitState() {
        return initState;
    }
}
