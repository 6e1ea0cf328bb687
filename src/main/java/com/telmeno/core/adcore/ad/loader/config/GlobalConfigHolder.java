/*
 * Keeps the process-wide global config in one instance, written by setConfig and read from any
 * thread. Readers get null until a config is set.
 */
package com.telmeno.core.adcore.ad.loader.config;

/**
 * Keeps the global config once AdConfigManager has it.
 */
public class GlobalConfigHolder {

    private static final GlobalConfigHolder INSTANCE = new GlobalConfigHolder();
    /**
     * Volatile, so a config set on one thread is seen by readers on others.
     */
    private volatile GlobalConfigBean config;

    public static GlobalConfigHolder getInstance() {
        return INSTANCE;
    }

    public GlobalConfigBean getConfig() {
        return config;
    }

    public void setConfig(GlobalConfigBean config) {
        this.config = config;
    }

    /** The settings of a position, or null. */
    public GlobalConfigBean.ConfigEntry getConfigEntry(String key) {
        // The field is read once into a local, so a setConfig that runs at the same time cannot
        // swap the bean between the null checks and the lookup.
        GlobalConfigBean bean = config;
        return bean == null || bean.entries == null ? null : bean.entries.get(key);
    }
}
