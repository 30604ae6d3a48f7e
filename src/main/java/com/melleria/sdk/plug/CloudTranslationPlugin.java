/*
 * Provides a text translation function for the game: it validates a JSON request, posts an
 * AES-encrypted JSON body to a translation endpoint and reports the outcome to the caller's
 * OptCallBack as a JSON string. init fills the endpoint, on/off switch, game, channel and secret
 * ID from configuration. translation checks the request, requestTranslation builds and sends the
 * body asynchronously, and its callbacks map the server reply onto a status through notifyGame.
 * Replies use status "1" for success, "2" for failure, "30" when switched off, or the server's own
 * code in a few cases, and the message carries a fail[-1xx] code naming the step that failed.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melleria.base.utils.AesUtil;
import com.melleria.base.utils.PreCheck;
import com.melleria.config.ConfigService;
import com.melleria.config.entity.CloudTranslateConfig;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.http.HttpManager;
import com.mtl.framework.http.callback.StringCallback;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

import java.util.HashMap;
import java.util.Map;

@APlug
public class CloudTranslationPlugin extends Plug {

    // 是否开启
    private boolean mIsOpen;
    // 请求地址
    private String mUrl;

    /**
     * Built lazily by getGson and kept for the plugin's lifetime.
     */
    private Gson mGson;
    // 游戏
    private String mGame = "";
    // 渠道
    private String mChannelId = "";
    // 密钥ID
    private String mYdSecretId = "";

    @Override
    public void init(Context context) {
        // Defaults are set first, so a missing config section or an exception below still leaves
        // the feature on and pointing at the built-in endpoint. Before init runs, mIsOpen is false
        // and every request is answered with status "30".
        mIsOpen = true;
        mUrl = "https://safeos.studio-two.example/sdk/translate/text";


        // If reading game info throws, mGame and mChannelId stay "" and are sent to the server as
        // empty strings.
        try {
            mGame = ConfigService.getService().getGameInfo().getGame();
            mChannelId = ConfigService.getService().getGameInfo().getChannel();

            CloudTranslateConfig cloudTranslateConfig = ConfigService.getService().getConfigInfo().getCloudTranslateConfig();
            if (cloudTranslateConfig != null) {
                // 是否开启
                if ("0".equals(cloudTranslateConfig.getOpenSwitch())) {
                    // Only the exact value "0" switches the feature off; null or any other value
                    // keeps it on.
                    mIsOpen = false;
                }
                // 请求地址
                String url = cloudTranslateConfig.getUrl();
                // A configured URL replaces the default only when it is non-blank and starts with
                // "http"; anything else keeps the default.
                if (!PreCheck.isAnyBlankOrNull(url) && url.startsWith("http")) {
                    mUrl = url;
                }
                // 密钥ID
                mYdSecretId = cloudTranslateConfig.getSecretId();
            }
        } catch (Exception e) {
            MLog.e("CloudTranslation初始化失败", e);
        }
    }

    /**
     * @param listener -Helper执行完成后的后续处理
     * @param param    -参数
     */
    @APlugFunc("translateText")
    public void translation(OptCallBack<Object> listener, String param) {
        try {
            // 校验参数
            if (listener == null) {
                // With no listener there is nowhere to report, so the request is dropped after
                // logging.
                MLog.e("传入回调为空！");
                return;
            }
            // 是否可用
            else if (!mIsOpen) {
                MLog.e("功能不可用！");
                notifyGame("30", "close", null, param, listener);
                return;
            }

            // 校验参数
            if (PreCheck.isAnyBlankOrNull(param)) {
                MLog.e("param 参数不能为空！");
                notifyGame("2", "fail", null, param, listener);
                return;
            } else { // json 2 map
                // Any JSON object is accepted; an empty object, or a null result from the parser,
                // is rejected with fail[-101].
                Map paramsMap = GsonUtil.fromJson(param, Map.class);
                if (paramsMap == null || paramsMap.size() < 1) {
                    MLog.e("参数解析异常，请检查！");
                    notifyGame("2", "fail[-101]", null, param, listener);
                    return;
                }

                // 目标语言代码
                String targetLanguage = String.valueOf(paramsMap.get("targetLanguage"));
                // 原语言代码
                String sourceLanguage = paramsMap.get("sourceLanguage") == null ? "" : String.valueOf(paramsMap.get("sourceLanguage"));
                // 用户SID
                String userId = String.valueOf(paramsMap.get("userId"));
                // 要翻译的文本
                String content = paramsMap.get("content") == null ? "" : String.valueOf(paramsMap.get("content"));
                // targetLanguage and userId are read with String.valueOf, so a missing key yields
                // the text "null" rather than null, while content and sourceLanguage map a missing
                // key to "". Checks run in the order content, targetLanguage, userId, and only the
                // first failure is reported, with fail[-102], fail[-103] or fail[-104].
                if (PreCheck.isAnyBlank(content)) {
                    MLog.e("content为空！");
                    notifyGame("2", "fail[-102]", null, param, listener);
                    return;
                }
                // 目标语言代码
                else if (PreCheck.isAnyBlankOrNull(targetLanguage)) {
                    MLog.e("目标语言代码为空！");
                    notifyGame("2", "fail[-103]", null, param, listener);
                    return;
                }
                // 用户SID
                else if (PreCheck.isAnyBlankOrNull(userId)) {
                    MLog.e("userId为空！");
                    notifyGame("2", "fail[-104]", null, param, listener);
                    return;
                }

                // 调用翻译
                requestTranslation(content, targetLanguage, userId, sourceLanguage, param, listener);
            }
        } catch (Exception e) {
            // Unexpected exceptions here go to onError instead of notifyGame, so the caller gets
            // no status JSON for them.
            MLog.e(e);
            if (listener != null) {
                listener.onError(e);
            }
        }
    }


    /**
     * 根据翻译编码调用云翻译
     *
     * @param content
     * @param targetLanguage
     * @param userId
     * @param listener
     */
    private void requestTranslation(String content, String targetLanguage, String userId, String sourceLanguage, final String param, final OptCallBack<Object> listener) {
        try {

            HashMap<String, String> headersMap = new HashMap<>();
            headersMap.put("Content-Type", "application/json");

            // Body sent to the server. os is always 1, and sourceLanguage and ydSecretId are left
            // out entirely when blank, so the server sees the key absent rather than empty.
            HashMap<String, Object> beanMap = new HashMap<>();
            beanMap.put("game", mGame); // 游戏
            beanMap.put("channelId", mChannelId); // 渠道
            beanMap.put("content", content); // 翻译文本
            beanMap.put("targetLanguage", targetLanguage); // 译文语言代码
            beanMap.put("sid", userId); // 用户SID
            beanMap.put("os", 1); // 系统类型
            if (!PreCheck.isAnyBlankOrNull(sourceLanguage)) {
                beanMap.put("sourceLanguage", sourceLanguage);
            }
            // 密钥ID
            if (!PreCheck.isAnyBlankOrNull(mYdSecretId)) {
                beanMap.put("ydSecretId", mYdSecretId);
            }


            // The whole JSON body is encrypted with AesUtil and the ciphertext is sent as the JSON
            // string body; the reply is parsed below as plain JSON, without decryption.
            String json = GsonUtil.toJson(beanMap);
            String postBody = AesUtil.encrypt(json);
            // The request is asynchronous: translation returns at once, and the listener is called
            // later from onError or onResponse.
            HttpManager.getInstanse().httpRequest().postJson().url(mUrl).addJsonStr(postBody).Async().execute(new StringCallback() {
                @Override
                public void onError(Throwable e) {
                    MLog.e("翻译结果处理出现异常！", e);
                    notifyGame("2", "fail[-105]", null, param, listener);
                }

                @Override
                public void onResponse(String result, long code, double extra1, double extra2) {
                    // A blank reply fails with fail[-106] followed by the reply text, and the raw
                    // reply is also passed as data.
                    if (PreCheck.isAnyBlankOrNull(result)) {
                        MLog.e("翻译请求失败！");
                        notifyGame("2", "fail[-106]" + result, result, param, listener);
                        return;
                    }
                    // 解析结果
                    try {
                        // json 2 map
                        Map resultMap = GsonUtil.fromJson(result, Map.class);
                        if (resultMap == null || resultMap.size() <= 0) {
                            MLog.e("翻译返回数据解析失败！");
                            notifyGame("2", "fail[-108]", null, param, listener);
                            return;
                        }
                        // 状态
                        String status = String.valueOf(resultMap.get("status"));
                        // 消息
                        String message = String.valueOf(resultMap.get("message"));
                        // 对象
                        Object data = resultMap.get("data");
                        // A map under data is turned back into JSON text because notifyGame parses
                        // its data argument from its string form; other values are passed through
                        // unchanged.
                        if(data instanceof Map){
                            // 转Json
                            data = GsonUtil.toJson(data);
                        }

                        // 处理结果
                        switch (status) {
                            // 翻译成功
                            case "0":
                                // 通知游戏
                                notifyGame("1", PreCheck.isAnyBlankOrNull(message) ? "success" : message, data, param, listener);
                                break;
                            // Server status "1" becomes game status "2" with the server's message;
                            // status "0" above becomes game status "1", with "success" only when
                            // the server sent no message.
                            case "1":
                                // 通知游戏
                                notifyGame("2", message, data, param, listener);
                                break;
                            // 40001, 40002 and 70002 are passed to the game unchanged as the
                            // status, with the server's message; only the last two also log.
                            case "40001":
                                // 通知游戏
                                notifyGame(status, message, data, param, listener);
                                break;
                            // 文字长度超过限制
                            case "40002":
                                MLog.e("文字长度超过限制");
                                // 通知游戏
                                notifyGame(status, message, data, param, listener);
                                break;
                            // 请求过于频繁
                            case "70002":
                                MLog.e("请求过于频繁");
                                // 通知游戏
                                notifyGame(status, message, data, param, listener);
                                break;
                            // 其他错误
                            default:
                                // 通知游戏
                                notifyGame(status, "fail[-107]", data, param, listener);
                                // Any other status, including the text "null" when the reply has
                                // no status key, is forwarded as the status with the fixed message
                                // fail[-107].
                                break;
                        }

                    } catch (Exception ex) {
                        MLog.e("翻译结果处理出现异常！", ex);
                        notifyGame("2", "fail[-109]", null, param, listener);
                    }
                }
            });

        } catch (Exception e) {
            MLog.e(e);
            // fail[-110] means the body could not be built or encrypted, or the request could not
            // be handed to HttpManager.
            notifyGame("2", "fail[-110]!", null, param, listener);
        }
    }

    /**
     * 通知游戏
     *
     * @param status
     * @param message
     * @param data
     */
    private void notifyGame(String status, String message, Object data, String param, OptCallBack listener) {
        try {
            // json 2 map
            Map dataMap = null;
            // data is either JSON text or null, and String.valueOf turns null into the text
            // "null". The fallback below supplies an empty map whenever parsing yields null, so
            // once this block completes the reply's data is a map holding at least param.
            if (!PreCheck.isAnyBlankOrNull(String.valueOf(data))) {
                dataMap = GsonUtil.fromJson(String.valueOf(data), Map.class);
            }
            if (dataMap == null) {
                dataMap = new HashMap();
            }
            // 放入参数
            dataMap.put("param", param);

            // Reply shape: {"status":"1","message":"success","data":{...server fields...,
            // "param":"<original request string>"}}.
            Map map = new HashMap();
            map.put("status", status);
            map.put("message", message);
            map.put("data", dataMap);

            if (listener != null) {
                listener.onComplete(getGson().toJson(map));
            }
        } catch (Exception e) {
            MLog.e(e);
            if (listener != null) {
                listener.onError(e);
            }
        }


    }


    private Gson getGson() {
        if (mGson == null) {
            mGson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return mGson;
    }


    /**
     * No state here depends on the activity lifecycle; this hook and the others below are empty.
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
