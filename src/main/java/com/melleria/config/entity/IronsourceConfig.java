/*
 * One appKey string from the config asset's ironsourceConfig object.
 */
package com.melleria.config.entity;

public class IronsourceConfig {
    private String appKey;

    public String getAppKey() {
        return appKey;
    }
}
