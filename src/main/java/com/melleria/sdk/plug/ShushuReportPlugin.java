/*
 * Posts analytics events to the ShuShu report URL. gameReport and sdkReport share report and
 * differ only in the "source" field, "game" or "sdk". The body carries the event key and value as
 * given, and ReportUtil.post sends it with the context kept by init and passes the outcome to the
 * caller's callback. init must run first, since mContext is set only there.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.config.ConfigService;
import com.melleria.config.entity.SdkDomainConfig;
import com.melleria.sdk.utils.ReportUtil;
import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

import java.util.HashMap;
import java.util.Map;

/**
 * 数数上报：游戏上报（gameReport）与 SDK 自身上报（sdkReport）
 */
@APlug(category = "EVENT_CATEGORY")
public class ShushuReportPlugin extends Plug {
    /**
     * Set only by init and null before it.
     */
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @APlugFunc
    public void gameReport(OptCallBack callBack, String eventKey, String eventValue) {
        report(callBack, "game", eventKey, eventValue);
    }

    @APlugFunc
    public void sdkReport(OptCallBack callBack, String eventKey, String eventValue) {
        report(callBack, "sdk", eventKey, eventValue);
    }

    private void report(OptCallBack callBack, String source, String eventKey, String eventValue) {
        Map<String, Object> body = new HashMap<>();
        // gameReport(cb, "level_up", "{\"lv\":3}") posts source "game", eventKey "level_up" and
        // eventValue as the unparsed string "{\"lv\":3}".
        body.put("source", source);
        body.put("eventKey", eventKey);
        body.put("eventValue", eventValue);
        // The URL is resolved on each call from ConfigService, which is given the ShuShu getter of
        // SdkDomainConfig and the name of a default.
        ReportUtil.post(mContext, ConfigService.getService().getSdkUrl(SdkDomainConfig::getShushuUrl, "getShuShuDefaultUrl"), body, callBack);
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
