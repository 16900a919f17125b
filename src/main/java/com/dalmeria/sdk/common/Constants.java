package com.dalmeria.sdk.common;

public final class Constants {
    /**
     * Folder of the keyword files under StorageUtils.getRootDir.
     */
    public static final String KEYWORD_DIR = "keywords";
}
