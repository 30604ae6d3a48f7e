/*
 * Game-callable functions that set login switches and open account pages on the login server. The
 * two switches store "true" or "false" in MKV, and LoginHelper reads them on its next login. The
 * page methods build a URL from the login server, a path, and the stored sid and token, and open
 * it only when a token exists.
 */
package com.melleria.overseas.func;

import android.net.Uri;

import com.melleria.MelleRiaSdk;
import com.melleria.base.utils.PreCheck;
import com.melleria.config.ConfigService;
import com.melleria.config.entity.SdkDomainConfig;
import com.melleria.overseas.login.LoginHelper;
import com.melleria.sdk.base.account.UserManager;
import com.mtl.framework.kv.MKV;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.annotation.AFunc;
import com.mtl.framework.plug.annotation.AFuncMethod;

/**
 * 账号页面与登录开关
 */
@AFunc
public class AccountFunc {

    /*开关无感登录*/
    @AFuncMethod
    public static void switchSilentLogin(boolean isOpen) {
        MKV.defaultMKV().putString(LoginHelper.KEY_SILENT_LOGIN, String.valueOf(isOpen));
    }

    /*开关大陆拦截*/
    @AFuncMethod
    public static void switchMainlandIntercept(boolean isOpen) {
        MKV.defaultMKV().putString(LoginHelper.KEY_MAINLAND_INTERCEPT, String.valueOf(isOpen));
    }

    @AFuncMethod
    public static void showAccountCenter() {
        showAccountPage("/account/center");
    }

    @AFuncMethod
    public static void showBindAccountView() {
        showAccountPage("/account/bind");
    }

    @AFuncMethod
    public static void showSwitchAccountView() {
        showAccountPage("/account/switch");
    }

    /**
     * Opens the login server's page for the logged-in user; before login, only logs.
     */
    private static void showAccountPage(String path) {
        String token = UserManager.getInstance().getLoginToken();
        // UserManager returns "" both before login and after logout, so a blank token means there
        // is no session.
        if (PreCheck.isAnyBlank(token)) {
            MLog.d("未登录，不打开账号页面：" + path);
            return;
        }
        // Example: path "/account/bind" gives the login server URL plus
        // "/account/bind?sid=...&token=...", with each value Uri-encoded.
        MelleRiaSdk.openUrl(ConfigService.getService().getSdkUrl(SdkDomainConfig::getLoginUrl, "getLoginDefaultUrl") + path
                + "?sid=" + Uri.encode(UserManager.getInstance().getSid()) + "&token=" + Uri.encode(token));
    }
}
