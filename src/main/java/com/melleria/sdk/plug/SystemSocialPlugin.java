/*
 * Shares plain text through Android's app chooser from the current activity. shareIntent builds
 * the ACTION_SEND intent and share starts it and answers the game at once.
 */
package com.melleria.sdk.plug;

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
 * 系统分享
 */
@APlug
public class SystemSocialPlugin extends Plug {
    @Override
    public void init(Context context) {

    }

    /**
     * A plain-text ACTION_SEND intent.
     */
    public static Intent shareIntent(String text) {
        // The text goes in EXTRA_TEXT with type "text/plain", the form that text-sharing apps are
        // offered.
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    @APlugFunc
    public void share(OptCallBack callBack, String text) {
        // The chooser has no title, and startActivity returns before the user picks an app.
        MelleRiaSdk.getCurrentActivity().startActivity(Intent.createChooser(shareIntent(text), null));
        // Status "1" only means the chooser was started, not that anything was shared; data is
        // null.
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
