/*
 * Plugin whose one function opens the login server's customer service page for the current sid.
 * The URL is the resolved login server URL plus "/service?sid=" and the encoded sid. It keeps no
 * context, so init and every lifecycle hook are empty.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.melleria.MelleRiaSdk;
import com.melleria.config.ConfigService;
import com.melleria.config.entity.SdkDomainConfig;
import com.melleria.sdk.base.account.UserManager;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

/**
 * 客服中心：登录服务端的客服页面
 */
@APlug
public class CSPlugin extends Plug {
    @Override
    public void init(Context context) {

    }

    @APlugFunc
    public void showServiceCenter() {
        // No login check is made here, unlike AccountFunc; before login the sid is "" and the page
        // opens with an empty sid parameter.
        MelleRiaSdk.openUrl(ConfigService.getService().getSdkUrl(SdkDomainConfig::getLoginUrl, "getLoginDefaultUrl")
                + "/service?sid=" + Uri.encode(UserManager.getInstance().getSid()));
    }

    @Override
    public void initOnApplication(Application application) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
