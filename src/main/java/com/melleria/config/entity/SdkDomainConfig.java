/*
 * Server URLs from the config asset. Most callers read them through ConfigService.getSdkUrl, which
 * substitutes a CompanyentityPlugin default when one is blank or the text "null".
 */
package com.melleria.config.entity;

public class SdkDomainConfig {
    private String payUrl;
    private String loginUrl;
    private String configUrl;
    private String shushuUrl;
    private String flyingUrl;
    private String ipUrl;

    public String getPayUrl() {
        return payUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getShushuUrl() {
        return shushuUrl;
    }

    public String getFlyingUrl() {
        return flyingUrl;
    }

    public String getIpUrl() {
        return ipUrl;
    }
}
