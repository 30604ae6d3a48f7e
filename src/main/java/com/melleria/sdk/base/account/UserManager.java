/*
 * Stores the session sid and token under the MKV keys "sid" and "token" in a singleton. logout
 * writes empty strings instead of removing the keys, so the getters return "" both before any
 * login and after logout.
 */
package com.melleria.sdk.base.account;

import com.mtl.framework.kv.MKV;

/**
 * The logged-in user's sid and token, kept in MKV.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void login(String sid, String token) {
        MKV.defaultMKV().putString("sid", sid);
        MKV.defaultMKV().putString("token", token);
    }

    public void logout() {
        login("", "");
    }

    public String getSid() {
        return MKV.defaultMKV().getString("sid", "");
    }

    public String getLoginToken() {
        return MKV.defaultMKV().getString("token", "");
    }
}
