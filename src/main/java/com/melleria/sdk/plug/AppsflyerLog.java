/*
 * Sets up the AppsFlyer SDK from the remote configuration and forwards game events to it, each
 * tagged with game code, channel and Android ID. init must run before eventReport: it stores the
 * Context that eventReport hands to the SDK, and it is the only place the SDK is initialised and
 * started. When the configuration or its auth key is missing, init returns early, the SDK is never
 * started and getAppsFlyerId keeps returning null. The conversion and attribution callbacks only
 * log what they receive, and every lifecycle hook is empty.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.melleria.config.ConfigService;
import com.melleria.config.entity.AppsflyerConfig;
import com.melleria.sdk.utils.PhoneUtil;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@APlug(category = "EVENT_CATEGORY", name = "AppsflyerLogPlugin")
public class AppsflyerLog extends Plug {

    private final String TAG = AppsflyerLog.class.getName();
    private Context mContext;

    /**
     * Read once at the end of a successful init and never refreshed; it stays null if init exits
     * early or throws before that point.
     */
    private String mAppsFlyerId;

    /**
     * 构造方法
     */
    public AppsflyerLog() {
    }

    @Override
    public void init(Context context) {
        try {
            // Stored before the configuration checks, so eventReport still has a Context when the
            // SDK itself was not set up.
            mContext = context;
            AppsflyerConfig appsflyerConfig = ConfigService.getService().getConfigInfo().getAppsflyerConfig();
            if (appsflyerConfig == null) {
                MLog.e(TAG, "Appsflyer params 未配置!");
                return;
            }
            // An auth key of null or "" stops setup here; unlike a missing config section, this
            // case is logged only at debug level.
            if (appsflyerConfig.getAuthKey() == null || appsflyerConfig.getAuthKey().equals("")) {
                MLog.d(TAG, "appsflyer key is null !!!");
                return;
            }

            // Only the exact string "1" turns on SDK debug logging; null or any other value leaves
            // the SDK default.
            if ("1".equals(appsflyerConfig.getIsSandbox())) {
                AppsFlyerLib.getInstance().setDebugLog(true);
            }
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    String msg = "";
                    // Serialisation failures are swallowed, so a payload that cannot be converted
                    // is still logged, with an empty message.
                    try {
                        if (map != null) {
                            msg =  GsonUtil.toJson(map);
                        }
                    } catch (Exception e) {
                    }
                    MLog.d(TAG, "Appsflyer onConversionDataSuccess conversionData: " + msg);
                }

                @Override
                public void onConversionDataFail(String s) {
                    MLog.d(TAG, "Appsflyer error getting conversion data: " + s);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    String msg = "";
                    try {
                        if (map != null) {
                            msg =  GsonUtil.toJson(map);
                        }
                    } catch (Exception e) {
                    }
                    MLog.d(TAG, "Appsflyer attributionData: " + msg);
                }

                @Override
                public void onAttributionFailure(String s) {
                    MLog.d(TAG, "Appsflyer error onAttributionFailure : " + s);
                }
            };
            // start is called only after init has registered the key and the logging listener, in
            // the same try, so an exception from init skips start and leaves mAppsFlyerId null.
            AppsFlyerLib.getInstance().init(appsflyerConfig.getAuthKey(), conversionListener, context);
            AppsFlyerLib.getInstance().start(context);

            mAppsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @APlugFunc("eventReport")
    public void eventReport(String eventKey, String value) {
        try {
            MLog.d("游戏上报 Appsflyer key：" + eventKey + "，value：" + value);
            // A fresh map per event; the three base fields below can be overwritten by keys of the
            // same name inside value.
            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put("gameCode", ConfigService.getService().getGameInfo().getGame());
            eventValues.put("channel", ConfigService.getService().getGameInfo().getChannel());
            eventValues.put("Androidid", PhoneUtil.getAndroidId(mContext));

            if (!TextUtils.isEmpty(value)) {
                // 解析参数
                try {
                    JSONObject json = new JSONObject(value);
                    // optString gives "" when type is absent and stringifies numbers, so a type of
                    // "5" or 5 marks a payment. price is read in hundredths: "499" becomes
                    // af_revenue 4.99. getString throws when price or currency is missing and
                    // parseDouble throws on non-numeric text; both jump to the catch below before
                    // any key is copied.
                    if ("5".equals(json.optString("type"))) { // 如果是支付事件，需要传递收益和货币单位
                        String priceStr = json.getString("price");
                        String currencyStr = json.getString("currency");
                        eventValues.put("af_revenue", Double.parseDouble(priceStr) / 100);
                        eventValues.put("af_currency", currencyStr);
                    }
                    // Every top-level key is copied as its string form after the revenue fields,
                    // so an af_revenue key inside value replaces the Double with text, and nested
                    // objects arrive as JSON text.
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        eventValues.put(key, json.optString(key));
                    }
                } catch (Exception e) {
                    MLog.e("游戏上报 AppsFlyer 解析参数失败: ", e);
                    // If value is not valid JSON or a payment event lacks price or currency, the
                    // raw value is stored under the event key itself. Any entries already added
                    // stay in the map.
                    eventValues.put(eventKey, value);
                }
            }

            // The listener only logs the outcome, and it reads eventValues when the SDK calls
            // back, after this method has returned.
            AppsFlyerLib.getInstance().logEvent(mContext, eventKey, eventValues,
                    new AppsFlyerRequestListener() {
                        @Override
                        public void onSuccess() {
                            String msg = String.format("AppsFlyerEvent sent successfully , eventName:%s \n eventValues:%s",eventKey,eventValues);
                            MLog.d(msg);
                        }

                        @Override
                        public void onError(int i, String s) {
                            String msg = String.format("AppsFlyerEvent failed to be sent: , eventName:%s \n eventValues:%s\nError code:%s\nError description: %s",eventKey,eventValues,i,s);
                            MLog.d(msg);
                        }
                    });
        } catch (Exception ex) {
            MLog.e(ex);
        }
    }

    /**
     * 获取AppsflyerId
     */
    @APlugFunc("getAppsFlyerId")
    public String getAppsFlyerId() {
        return mAppsFlyerId;
    }

    /**
     * All SDK calls happen in init and eventReport; this hook and the others below are empty.
     */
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
