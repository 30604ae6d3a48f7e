/*
 * Exposes login, logout, payment, product lookup, event reporting and sharing as plugin-callable
 * functions, each taking a callback plus positional params. Payment and product lookup pick a
 * plugin from the configured channel code. The callback and params are then forwarded
 * asynchronously. Event reporting calls no plugin itself. It logs a JSON record under the
 * DATA-REPORT tag, with the plugName, eventKey and eventValue fields the exporter parses.
 */
package com.melleria.overseas.func;

import com.melleria.config.ConfigService;
import com.melleria.overseas.login.LoginHelper;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.PlugRouter;
import com.mtl.framework.plug.annotation.AFunc;
import com.mtl.framework.plug.annotation.AFuncMethod;

import java.util.HashMap;
import java.util.Map;

@AFunc
public class LoginPayFunc {

    /*渠道登录*/
    @AFuncMethod
    public static void login(OptCallBack callBack, Object... params) {
        LoginHelper.getInstance().login(callBack);
    }

    /*厂商支付接口*/
    @AFuncMethod
    public static void pay(OptCallBack callBack, Object... params) {
        // Default pay plugin, replaced only when the configured channel equals one of the two
        // codes below.
        String plugOfPay = "GooglePlugin";
        try {
            String channel = ConfigService.getService().getGameInfo().getChannel();
            if ("310006".equals(channel)) {
                plugOfPay = "OnestorePayPlugin";
            }
            if ("310012".equals(channel)) {
                plugOfPay = "SamsungPayPlugin";
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        MLog.d("pay 充值渠道：" + plugOfPay);
        // All params are passed through unchanged, and the callback is left to the chosen plugin.
        PlugRouter.getRouter().executeSDKFuncAsync(callBack, plugOfPay, "pay", params);
    }

    /*获取商品详情*/
    @AFuncMethod
    public static void getProductByIds(OptCallBack callBack, Object... params) {
        // Same channel-to-plugin choice as pay, so products are queried from the plugin that will
        // take the payment.
        String plugOfPay = "GooglePlugin";
        try {
            String channel = ConfigService.getService().getGameInfo().getChannel();
            if ("310006".equals(channel)) {
                plugOfPay = "OnestorePayPlugin";
            }
            if ("310012".equals(channel)) {
                plugOfPay = "SamsungPayPlugin";
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        MLog.d("getProductByIds 查询商品详情渠道：" + plugOfPay);
        PlugRouter.getRouter().executeSDKFuncAsync(callBack, plugOfPay, "getProductByIds", params);
    }


    @AFuncMethod
    public static void logout(OptCallBack callBack, Object... params) {
        LoginHelper.getInstance().logout(callBack);
    }


    /**
     * 上报消息提供函数
     */
    @AFuncMethod
    public static void reportEvent(OptCallBack callBack, Object... params) {
        try {
            // params[0] is the target plugin name or "all", params[1] the event key and params[2]
            // the value. Fewer than three params throws and yields status "2". A null param
            // becomes the string "null", which is non-empty.
            String channels = String.valueOf(params[0]);
            Map<String, String> map = new HashMap<>();
            map.put("plugName", channels);
            map.put("eventKey", String.valueOf(params[1]));
            map.put("eventValue", String.valueOf(params[2]));

            String tips = String.format("(游戏传入的上报参数)channels[%s] , eventKey[%s] , eventValue[%s]",
                    channels, String.valueOf(params[1]), String.valueOf(params[2]));
            // The record is only logged here; sending depends on the exporter handling the
            // DATA-REPORT tag.
            MLog.d("DATA-REPORT", GsonUtil.toJson(map));

            // Status "1" means the record was logged, not that any plugin accepted it.
            if (callBack != null) {
                Map<String, String> result = new HashMap<>();
                result.put("status", "1");
                result.put("message", "已执行上报" + tips);
                callBack.onComplete(GsonUtil.toJson(result));
            }
        } catch (Exception e) {
            // Status "2" carries the exception message. A null callback is tolerated on both
            // paths.
            MLog.e(e);
            if (callBack != null) {
                Map<String, String> result = new HashMap<>();
                result.put("status", "2");
                result.put("message", "发生异常:" + e.getMessage());
                callBack.onComplete(GsonUtil.toJson(result));
            }
        }
    }

    /**
     * 分享接口
     * （参数：分享平台，分享文字）
     */
    @AFuncMethod
    public static void share(OptCallBack callBack, Object... params) {
        try {
            String sharePlat = String.valueOf(params[0]);
            String shareText = String.valueOf(params[1]);
            MLog.d("游戏调用分享接口 platform=" + sharePlat + " ,shareParams=" + shareText);
            String usePlat;
            // The platform is matched case-insensitively against one name; every other value,
            // including "null", goes to the system share plugin.
            if ("facebook".equalsIgnoreCase(sharePlat)) {
                //Facebook独立分享
                usePlat = "FacebookPlugin";
            } else {
                //统一使用系统内部分享
                usePlat = "SystemSocialPlugin";
            }
            // Only the share text is forwarded, and the chosen plugin is expected to complete the
            // callback.
            PlugRouter.getRouter().executeSDKFuncAsync(callBack, usePlat,
                    "share", shareText);
        } catch (Exception e) {
            // On an exception, such as fewer than two params, the error is only logged and the
            // callback is never invoked.
            MLog.e(e);
        }
    }
}
