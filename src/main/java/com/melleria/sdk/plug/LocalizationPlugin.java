/*
 * Loads language packs, each a map of text keys to strings under a language code, from a URL that
 * CompanyentityPlugin's getLanguageUrl builds from the configured config URL, and caches them in
 * mLanguagePacks. getLanguageCodeList and switchLanguage both go through withLanguagePacks, so
 * whichever call comes first starts the load if init's load has not finished or has failed. After
 * each load the pack for the current language is pushed to SeaResUtil. A chosen code is stored in
 * MKV under KEY_LANGUAGE and outlives the process, and getCurrentLanguage falls back to the system
 * language while nothing is stored.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.google.gson.reflect.TypeToken;
import com.melleria.config.ConfigService;
import com.melleria.sdk.bean.BaseBean;
import com.melleria.sdk.utils.SeaResUtil;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.callback.SingleCall;
import com.mtl.framework.http.HttpManager;
import com.mtl.framework.http.callback.StringCallback;
import com.mtl.framework.kv.MKV;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.PlugRouter;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

import java.util.Locale;
import java.util.Map;

/**
 * Language packs ({code: {key: text}}) loaded from the config server; the chosen code is kept in
 * MKV and its pack is the one SeaResUtil reads.
 */
@APlug
public class LocalizationPlugin extends Plug {
    private static final String KEY_LANGUAGE = "sdk_language";

    /**
     * Written on the HTTP callback and read from other threads, hence volatile; null means not
     * loaded yet or the last load failed, and either case makes the next call load again.
     */
    private volatile Map<String, Map<String, String>> mLanguagePacks;

    @Override
    public void init(Context context) {
        // Starts the load with no callback; on success the pack for the current language still
        // reaches SeaResUtil.
        withLanguagePacks(null);
    }

    /**
     * Hands the packs on, loading them first when they are not loaded yet.
     */
    private void withLanguagePacks(final SingleCall<Map<String, Map<String, String>>> call) {
        // Cached packs are handed over at once on the caller's thread, so call must be non-null
        // here; init passes null only while nothing is cached.
        if (mLanguagePacks != null) {
            call.call(mLanguagePacks);
            return;
        }
        // A failed config lookup is only logged, and a null config URL is passed on to
        // getLanguageUrl.
        String configUrl = null;
        try {
            configUrl = ConfigService.getService().getConfigInfo().getSdkDomainConfig().getConfigUrl();
        } catch (Exception e) {
            MLog.e(e);
        }
        String url = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getLanguageUrl", configUrl);
        HttpManager.getInstanse().httpRequest().post().Async().url(url)
                .addParam("game", ConfigService.getService().getGameInfo().getGame())
                .execute(new StringCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        MLog.e("语言包加载失败", throwable);
                        if (call != null) {
                            // Callers get an empty map, so getLanguageCodeList answers "[]" and
                            // switchLanguage rejects every code, while mLanguagePacks stays null
                            // so that a later call tries again.
                            call.call(Map.of());
                        }
                    }

                    @Override
                    public void onResponse(String result, long reqTimestamp, double callbackTimestamp, double handleTimestamp) {
                        BaseBean bean = GsonUtil.fromJson(result, BaseBean.class);
                        // bean.getData() is turned back into JSON so that Gson can build the
                        // nested map type from the TypeToken; data
                        // {"en":{"ok":"OK"},"fr":{"ok":"D'accord"}} gives two packs keyed "en" and
                        // "fr".
                        Map<String, Map<String, String>> packs = bean == null ? null : GsonUtil.gson().fromJson(
                                GsonUtil.toJson(bean.getData()), new TypeToken<Map<String, Map<String, String>>>() {
                                }.getType());
                        if (packs == null) {
                            // A null bean or null data goes down the error path, so the caller
                            // still gets an empty map.
                            onError(new IllegalStateException("语言包为空: " + result));
                            return;
                        }
                        mLanguagePacks = packs;
                        // When the current code has no pack, packs.get gives null and that null is
                        // what SeaResUtil receives.
                        SeaResUtil.setLanguagePack(packs.get(getCurrentLanguage()));
                        if (call != null) {
                            call.call(packs);
                        }
                    }
                });
    }

    @APlugFunc
    public void getLanguageCodeList(final OptCallBack callBack) {
        withLanguagePacks(new SingleCall<Map<String, Map<String, String>>>() {
            @Override
            public void call(Map<String, Map<String, String>> packs) {
                // Answers a JSON array of the language codes, such as ["en","fr"].
                callBack.onComplete(GsonUtil.toJson(packs.keySet()));
            }
        });
    }

    @APlugFunc
    public void switchLanguage(final OptCallBack callBack, final String code) {
        withLanguagePacks(new SingleCall<Map<String, Map<String, String>>>() {
            @Override
            public void call(Map<String, Map<String, String>> packs) {
                // An unknown code answers status "2" with the current language as data and leaves
                // the stored choice untouched.
                if (!packs.containsKey(code)) {
                    callBack.onComplete(GsonUtil.toJson(new BaseBean("2", "不支持的语言: " + code, getCurrentLanguage())));
                    return;
                }
                // Stored before it is applied, so the choice holds across restarts; the answer is
                // status "1" with the new code.
                MKV.defaultMKV().putString(KEY_LANGUAGE, code);
                SeaResUtil.setLanguagePack(packs.get(code));
                callBack.onComplete(GsonUtil.toJson(new BaseBean("1", "success", code)));
            }
        });
    }

    /**
     * The language chosen with switchLanguage, else the system's.
     */
    @APlugFunc
    public String getCurrentLanguage() {
        return MKV.defaultMKV().getString(KEY_LANGUAGE, getSystemLanguage());
    }

    @APlugFunc
    public String getSystemLanguage() {
        // Only the language part of the locale, without region: a device set to en_US gives "en".
        return Locale.getDefault().getLanguage();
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
