/*
 * Holds the backend's global ad config as public fields that are read directly. GlobalConfigHolder
 * keeps it, AdLoaderConfig reads sharePool from it, and per-position settings are looked up by key
 * in entries.
 */
package com.telmeno.core.adcore.ad.loader.config;

import java.util.List;
import java.util.Map;

/**
 * The SDK's global ad config as the backend answers it: how many waterfall layers to probe at
 * once, and settings per position.
 */
public class GlobalConfigBean {

    /**
     * Stays 3 unless something assigns it.
     */
    public int waterfallDropNum = 3;
    /**
     * Null until set; GlobalConfigHolder.getConfigEntry checks for that before the lookup.
     */
    public Map<String, ConfigEntry> entries;
    /** The positions whose ads the app's preload loads ahead into the cache. */
    public List<String> preloadPositions;
    /** Whether unshown ads of one ad type are shared by all positions of that type. */
    public boolean sharePool;

    /**
     * Settings for the loaders of one position.
     */
    public static class ConfigEntry {
        /** 0 keeps the source's default, 1 mutes videos, any other value plays them with sound. */
        public int videoMuteMode;
    }
}
