/*
 * String settings from the config asset's appsflyerConfig object; isSandbox is kept as text.
 */
package com.melleria.config.entity;

public class AppsflyerConfig {
    private String authKey;
    private String isSandbox;

    public String getAuthKey() {
        return authKey;
    }

    public String getIsSandbox() {
        return isSandbox;
    }
}
