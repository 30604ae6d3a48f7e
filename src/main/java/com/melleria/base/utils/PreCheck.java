package com.melleria.base.utils;

public class PreCheck {

    /**
     * True when any text is null or blank.
     */
    public static boolean isAnyBlank(String... texts) {
        for (String text : texts) {
            if (text == null || text.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like isAnyBlank, and also true for the text "null", which String.valueOf gives for a missing
     * value.
     */
    public static boolean isAnyBlankOrNull(String... texts) {
        for (String text : texts) {
            if (isAnyBlank(text) || "null".equals(text.trim())) {
                return true;
            }
        }
        return false;
    }
}
