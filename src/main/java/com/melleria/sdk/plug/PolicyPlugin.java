/*
 * Opens the privacy policy and the user agreement through MelleRiaSdk.openUrl. Each URL is the
 * base that CompanyentityPlugin's getProtocolUrl returns, with a fixed path added.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.MelleRiaSdk;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.PlugRouter;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

/**
 * 隐私政策与用户协议页面
 */
@APlug
public class PolicyPlugin extends Plug {
    @Override
    public void init(Context context) {

    }

    @APlugFunc
    public void showPrivacy() {
        // Plain string concatenation: a base B gives B + "/privacy", and a null from the router
        // gives "null/privacy".
        MelleRiaSdk.openUrl(PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getProtocolUrl") + "/privacy");
    }

    @APlugFunc
    public void showLicense() {
        // The same base as showPrivacy, with "/license" added instead.
        MelleRiaSdk.openUrl(PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getProtocolUrl") + "/license");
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
