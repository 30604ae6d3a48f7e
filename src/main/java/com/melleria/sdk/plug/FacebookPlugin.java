/*
 * Plugin that shares text by sending SystemSocialPlugin's share intent to the Facebook app alone.
 * It launches from the current activity and reports to the callback with BaseBean JSON; init and
 * the lifecycle hooks are empty.
 */
package com.melleria.sdk.plug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.MelleRiaSdk;
import com.melleria.sdk.bean.BaseBean;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

/**
 * Facebook 分享：把文字发给 Facebook 应用
 */
@APlug
public class FacebookPlugin extends Plug {
    /**
     * Setting this package on the intent lets only the Facebook app receive it.
     */
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    @Override
    public void init(Context context) {

    }

    @APlugFunc
    public void share(OptCallBack callBack, String text) {
        Activity activity = MelleRiaSdk.getCurrentActivity();
        Intent intent = SystemSocialPlugin.shareIntent(text).setPackage(FACEBOOK_PACKAGE);
        // resolveActivity returns null when no installed activity in that package accepts the
        // intent; this is reported as not installed with status "2".
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callBack.onComplete(GsonUtil.toJson(new BaseBean("2", "Facebook 未安装", null)));
            return;
        }
        activity.startActivity(intent);
        // Status "1" means the Facebook app was launched; whether a post was made is not known
        // here.
        callBack.onComplete(GsonUtil.toJson(new BaseBean("1", "success", null)));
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
