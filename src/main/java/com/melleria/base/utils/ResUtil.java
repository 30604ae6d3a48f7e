package com.melleria.base.utils;

import android.content.Context;

public class ResUtil {

    /**
     * The string resource of that name, "" when there is none.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
