package com.melleria.config.entity;

public class SdkDomainConfig {
    private String payUrl;
    private String loginUrl;
    private String configUrl;

    public String getPayUrl() {
        return payUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getConfigUrl() {
        return configUrl;
    }
}
