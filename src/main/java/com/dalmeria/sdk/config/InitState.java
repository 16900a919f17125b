/*
 * Whether SDK init has finished; ConfigManager starts at NOT_STARTED.
 */
package com.dalmeria.sdk.config;

public enum InitState {
    NOT_STARTED,
    SUCCESS
}
