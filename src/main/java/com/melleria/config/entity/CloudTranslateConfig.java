/*
 * Settings from the config asset's cloudTranslateConfig object; openSwitch is kept as text, not as
 * a boolean.
 */
package com.melleria.config.entity;

public class CloudTranslateConfig {
    private String openSwitch;
    private String url;
    private String secretId;

    public String getOpenSwitch() {
        return openSwitch;
    }

    public String getUrl() {
        return url;
    }

    public String getSecretId() {
        return secretId;
    }
}
