/*
 * Plugin that asks the IP endpoint for the player's attribution by posting an empty body through
 * ReportUtil, which is handed the caller's callback. LoginHelper reads the country field of the
 * reply to decide on mainland interception. init only keeps the context.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.config.ConfigService;
import com.melleria.sdk.utils.ReportUtil;
import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

import java.util.HashMap;

/**
 * IP 归因：服务端按请求来源判断玩家所在国家
 */
@APlug
public class IPAnalyzePlugin extends Plug {
    private Context mContext;

    @Override
    public void init(Context context) {
        // Context kept for ReportUtil.post; getAttribution needs init to have run.
        mContext = context;
    }

    @APlugFunc
    public void getAttribution(OptCallBack callBack) {
        // ipUrl is read straight from the config without getSdkUrl's default, so configInfo and
        // sdkDomainConfig must both be present.
        ReportUtil.post(mContext, ConfigService.getService().getConfigInfo().getSdkDomainConfig().getIpUrl(), new HashMap<>(), callBack);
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
