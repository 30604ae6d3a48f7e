package com.melleria.sdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts from the current language pack, which LocalizationPlugin sets; "" when it has none.
 */
public class SeaResUtil {
    private static volatile Map<String, String> sLanguagePack = new HashMap<>();

    public static void setLanguagePack(Map<String, String> languagePack) {
        sLanguagePack = languagePack == null ? new HashMap<>() : languagePack;
    }

    public static String getString(String key) {
        String text = sLanguagePack.get(key);
        return text == null ? "" : text;
    }

    public static String getErrorCodeString(String status) {
        return getString("lt_error_code_" + status);
    }
}
