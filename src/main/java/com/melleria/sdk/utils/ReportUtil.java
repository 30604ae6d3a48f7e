/*
 * Adds the game, channel, sid and Android id to a report map and posts it as JSON on a background
 * request. The server's reply or the failure is logged with the url and then handed to the
 * callback when one is given.
 */
package com.melleria.sdk.utils;

import android.content.Context;

import com.melleria.config.ConfigService;
import com.melleria.sdk.base.account.UserManager;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.http.HttpManager;
import com.mtl.framework.http.callback.StringCallback;
import com.mtl.framework.log.MLog;

import java.util.Map;

public class ReportUtil {

    /**
     * Posts the report as JSON with game, channel, sid and Android id added; the callback, which may
     * be null, gets the server's answer.
     */
    public static void post(Context context, String url, Map<String, Object> body, final OptCallBack callBack) {
        // The caller's map is changed in place, so it must be non-null and mutable; a Map.of map
        // would throw on put. These four keys overwrite any values the caller set under the same
        // names.
        body.put("game", ConfigService.getService().getGameInfo().getGame());
        body.put("channel", ConfigService.getService().getGameInfo().getChannel());
        body.put("sid", UserManager.getInstance().getSid());
        body.put("androidId", PhoneUtil.getAndroidId(context));
        // The request is asynchronous, so post returns before either callback method below runs.
        HttpManager.getInstanse().httpRequest().postJson().Async().url(url).addJsonStr(GsonUtil.toJson(body)).execute(new StringCallback() {
            @Override
            public void onError(Throwable throwable) {
                MLog.e("上报失败 " + url, throwable);
                if (callBack != null) {
                    callBack.onError(throwable);
                }
            }

            @Override
            public void onResponse(String result, long reqTimestamp, double callbackTimestamp, double handleTimestamp) {
                MLog.d("上报结果 " + url + "：" + result);
                if (callBack != null) {
                    callBack.onComplete(result);
                }
            }
        });
    }
}
