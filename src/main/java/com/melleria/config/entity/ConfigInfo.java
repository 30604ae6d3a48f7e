/*
 * The configInfo object of the config asset, grouping per-service settings; getSdkUrl reads
 * sdkDomainConfig from it. No field has a default, so a group that is not filled stays null.
 */
package com.melleria.config.entity;

public class ConfigInfo {
    private AppsflyerConfig appsflyerConfig;
    private CloudTranslateConfig cloudTranslateConfig;
    private SdkDomainConfig sdkDomainConfig;
    private IronsourceConfig ironsourceConfig;

    public AppsflyerConfig getAppsflyerConfig() {
        return appsflyerConfig;
    }

    public CloudTranslateConfig getCloudTranslateConfig() {
        return cloudTranslateConfig;
    }

    public SdkDomainConfig getSdkDomainConfig() {
        return sdkDomainConfig;
    }

    public IronsourceConfig getIronsourceConfig() {
        return ironsourceConfig;
    }
}
