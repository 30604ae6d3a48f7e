/*
 * Plugin function that opens a community page whose URL the game passes in JSON, then answers the
 * callback with BaseBean JSON. Only followCommunity has behavior; init and the lifecycle hooks are
 * empty.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.MelleRiaSdk;
import com.melleria.base.utils.PreCheck;
import com.melleria.sdk.bean.BaseBean;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

import java.util.Map;

/**
 * 关注社区：打开游戏传入的社区页面
 */
@APlug
public class CommunityPlugin extends Plug {
    @Override
    public void init(Context context) {

    }

    @APlugFunc
    public void followCommunity(OptCallBack callBack, String json) {
        // A null parse result leaves url null, and a missing url key becomes the text "null"
        // through String.valueOf; isAnyBlankOrNull rejects both, as well as blank text.
        Map params = GsonUtil.fromJson(json, Map.class);
        String url = params == null ? null : String.valueOf(params.get("url"));
        if (PreCheck.isAnyBlankOrNull(url)) {
            // Example: json {} or {"url":"  "} gets status "2" and no page is opened.
            callBack.onComplete(GsonUtil.toJson(new BaseBean("2", "url 为空", null)));
            return;
        }
        // The callback reports that the page was launched, not that the player followed; data
        // echoes the URL.
        MelleRiaSdk.openUrl(url);
        callBack.onComplete(GsonUtil.toJson(new BaseBean("1", "success", url)));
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
