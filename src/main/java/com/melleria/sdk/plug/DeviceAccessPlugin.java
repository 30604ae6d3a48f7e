/*
 * Plugin that answers device queries by key. init keeps the context so the androidId lookup can
 * run later; model, brand and OS version come from android.os.Build and need no context.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.melleria.sdk.utils.PhoneUtil;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

/**
 * 设备信息
 */
@APlug
public class DeviceAccessPlugin extends Plug {
    /**
     * Set by init, which MelleRiaSdk calls with the Application for every plug during
     * initApplication.
     */
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    /**
     * androidId, model, brand or osVersion; "" for another key.
     */
    @APlugFunc
    public String getDeviceInfo(String key) {
        // String.valueOf maps a null key to "null", so it reaches the default branch and returns
        // "" instead of throwing in the switch.
        switch (String.valueOf(key)) {
            case "androidId":
                // Relies on init having stored the context.
                return PhoneUtil.getAndroidId(mContext);
            case "model":
                return Build.MODEL;
            case "brand":
                return Build.BRAND;
            case "osVersion":
                return Build.VERSION.RELEASE;
            // Example: getDeviceInfo("imei") or getDeviceInfo(null) returns "".
            default:
                return "";
        }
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
