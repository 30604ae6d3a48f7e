/*
 * Runs the login flow and reports the outcome to the caller's OptCallBack as a JSON string. login
 * may ask IPAnalyzePlugin for the player's country first. chooseLogin then logs in as guest at
 * once or lets the player choose in a dialog. guestLogin posts to the login server and stores the
 * returned sid and token in UserManager before replying. The two switches are MKV strings written
 * by AccountFunc. Every reply uses status "1" for success and "2" for failure.
 */
package com.melleria.overseas.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melleria.MelleRiaSdk;
import com.melleria.config.ConfigService;
import com.melleria.config.entity.SdkDomainConfig;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.BaseBean;
import com.melleria.sdk.utils.PhoneUtil;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.http.HttpManager;
import com.mtl.framework.http.callback.StringCallback;
import com.mtl.framework.kv.MKV;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.PlugRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：大陆拦截、无感登录或登录弹窗，再游客登录；结果以 JSON {status, message, sid, token} 回调
 */
public class LoginHelper {
    /**
     * Keys shared with AccountFunc; the values are the strings "true" or "false", and an unset key
     * reads as "false".
     */
    public static final String KEY_SILENT_LOGIN = "silent_login";
    public static final String KEY_MAINLAND_INTERCEPT = "mainland_intercept";
    private static final LoginHelper INSTANCE = new LoginHelper();

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    public void login(final OptCallBack callBack) {
        // With the intercept switch off, which is the default, no attribution request is made.
        if (!Boolean.parseBoolean(MKV.defaultMKV().getString(KEY_MAINLAND_INTERCEPT, "false"))) {
            chooseLogin(callBack);
            return;
        }
        // Runs IPAnalyzePlugin.getAttribution through the router; the reply is read as BaseBean
        // JSON whose data map carries a country field.
        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object result, Object... t) {
                BaseBean bean = GsonUtil.fromJson(String.valueOf(result), BaseBean.class);
                // Example: a reply with data {"country":"cn"} matches case-insensitively and ends
                // login with status "2"; a reply without that country goes on to chooseLogin.
                if (bean != null && bean.getData() instanceof Map && "CN".equalsIgnoreCase(String.valueOf(((Map) bean.getData()).get("country")))) {
                    answer(callBack, "2", "当前地区不支持登录", null, null);
                } else {
                    chooseLogin(callBack);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                MLog.e("IP 归因失败", throwable);
                // A failed attribution does not block login; the flow continues to the normal
                // choice.
                chooseLogin(callBack);
            }
        }, "IPAnalyzePlugin", "getAttribution");
    }

    /**
     * Silent login logs in as guest at once; otherwise a dialog offers guest login first.
     */
    private void chooseLogin(final OptCallBack callBack) {
        // Silent login skips the dialog entirely.
        if (Boolean.parseBoolean(MKV.defaultMKV().getString(KEY_SILENT_LOGIN, "false"))) {
            guestLogin(callBack);
            return;
        }
        final Activity activity = MelleRiaSdk.getCurrentActivity();
        // AlertDialog must be built on the UI thread, while login can reach this point from the
        // attribution callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Not cancelable, so the player must press one of the two buttons, and each button
                // answers the callback.
                new AlertDialog.Builder(activity).setTitle("登录").setCancelable(false)
                        .setPositiveButton("游客登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                guestLogin(callBack);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                answer(callBack, "2", "取消登录", null, null);
                            }
                        }).show();
            }
        });
    }

    public void logout(OptCallBack callBack) {
        UserManager.getInstance().logout();
        // Unlike answer, this reply is BaseBean JSON with status, message and data, with no sid or
        // token.
        callBack.onComplete(GsonUtil.toJson(new BaseBean("1", "logout", null)));
    }

    private void guestLogin(final OptCallBack callBack) {
        // Posts the configured game and channel and the device's androidId to the guest endpoint
        // under the resolved login server URL.
        HttpManager.getInstanse().httpRequest().post().Async().url(ConfigService.getService().getSdkUrl(SdkDomainConfig::getLoginUrl, "getLoginDefaultUrl") + "/login/guest.do")
                .addParam("game", ConfigService.getService().getGameInfo().getGame())
                .addParam("channel", ConfigService.getService().getGameInfo().getChannel())
                .addParam("androidId", PhoneUtil.getAndroidId(MelleRiaSdk.getCurrentActivity()))
                .execute(new StringCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        MLog.e("游客登录失败", throwable);
                        answer(callBack, "2", "login fail: " + throwable.getMessage(), null, null);
                    }

                    @Override
                    public void onResponse(String result, long reqTimestamp, double callbackTimestamp, double handleTimestamp) {
                        BaseBean bean = GsonUtil.fromJson(result, BaseBean.class);
                        // Success needs status "1" and a JSON object in data; otherwise the raw
                        // response text goes into the failure message.
                        if (bean == null || !"1".equals(bean.getStatus()) || !(bean.getData() instanceof Map)) {
                            answer(callBack, "2", "login fail: " + result, null, null);
                            return;
                        }
                        Map data = (Map) bean.getData();
                        // String.valueOf turns a missing sid or token into the text "null", which
                        // is then stored as it is.
                        String sid = String.valueOf(data.get("sid"));
                        String token = String.valueOf(data.get("token"));
                        // The session is saved before the callback, so UserManager already holds
                        // it when the game reacts.
                        UserManager.getInstance().login(sid, token);
                        answer(callBack, "1", "login success", sid, token);
                    }
                });
    }

    /**
     * Failure paths pass null for sid and token; the map is turned into a JSON string for the
     * callback.
     */
    private void answer(OptCallBack callBack, String status, String message, String sid, String token) {
        Map<String, String> result = new HashMap<>();
        result.put("status", status);
        result.put("message", message);
        result.put("sid", sid);
        result.put("token", token);
        callBack.onComplete(GsonUtil.toJson(result));
    }
}
