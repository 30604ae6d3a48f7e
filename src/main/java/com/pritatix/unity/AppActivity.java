/*
 * Forwards requests from Unity to the service returned by MelleRiaSdk.getService() and reports the
 * outcome back to Unity. Getter-style methods return the value of executeSDKFuncSync directly.
 * Most other methods start executeSDKFuncAsync and pass its result, or the error message, as a
 * string through UnityPlayer.UnitySendMessage. The message goes to the Unity object named by
 * CallBackObject and to a receiving method that is either fixed or chosen by the caller. Many
 * entry points wrap the SDK call in runOnUiThread, and Start resolves a short feature name into a
 * plugin and function pair through two lookup methods. The lifecycle overrides at the end forward
 * activity results, configuration changes and permission results to the SDK after the superclass
 * has handled them.
 */
package com.pritatix.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.melleria.MelleRiaSdk;
import com.mtl.framework.callback.OptCallBack;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
* @ClassName: AppActivity
* @Description: 客户端需要继承此 Activity
*/
public class AppActivity extends UnityPlayerActivity {
    /**
     * Assigned only in onCreate, so it stays null until the activity has been created.
     */
    private Activity activity;
    /**
     * Name of the Unity GameObject that receives every UnitySendMessage call in this class; the
     * scene must contain an object with exactly this name for replies to arrive.
     */
    public static final String CallBackObject = "MelleRiaSdk";

    /**
    * @param savedInstanceState
    * @return void
    * @Description: Activity onCreate函数
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       activity = this;
    }

    /**
    * @param callback
    * @return void
    * @Description: 初始化SDK
    */
    public void InitSDK(String callback) {
       // Reports "1" to InitCallBack at once. The SDK itself is initialised earlier, in
       // MelleRiaApplication.onCreate.
       UnityPlayer.UnitySendMessage(CallBackObject, "InitCallBack", "1");
    }

    /**
    * @param command
    * @param params
    * @return java.lang.Object
    * @Description: 同步方式调用JOYBOX
    */
    public Object ExecuteSDKFuncSync(String command, Object... params) {
       // Passes command and params through unchanged and runs on the calling thread, so the caller
       // waits for the SDK; the returned object is not converted.
       return MelleRiaSdk.getService().executeSDKFuncSync(command, params);
    }

    /**
    * @param callback
    * @param command
    * @param params
    * @return void
    * @Description: 异步方式调用JOYBOX
    */
    public void ExecuteSDKFuncAsync(final String callback, String command, Object... params) {
       // Unlike Login or Pay, this call is not posted to the UI thread, so the SDK call starts on
       // whichever thread invoked this method; callback names the Unity method that receives the
       // outcome.
       MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object result, Object... t) {
              // Concatenating with "" turns any result into text, so a result of 42 arrives as
              // "42" and a null result arrives as "null" instead of throwing.
              UnityPlayer.UnitySendMessage(CallBackObject, callback, "" + result);
            }
            @Override
            public void onError(Throwable throwable) {
              // Errors go to the same Unity method as success and carry only getMessage(); an
              // exception without a message is sent as the text "null".
              UnityPlayer.UnitySendMessage(CallBackObject, callback, "" + throwable.getMessage());
            }
       }, command, params);
    }

    /**
    * @return void
    * @Description: 调用JOYBOX登录接口
    */
    public void Login() {
       // runOnUiThread runs the body at once if the caller is already on the main thread and
       // otherwise queues it, so from another thread Login returns before the SDK call is made.
       AppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object result, Object... t) {
                        // Replies go to the fixed Unity method LoginCallBack rather than a name
                        // chosen by the caller.
                        UnityPlayer.UnitySendMessage(CallBackObject, "LoginCallBack", "" + result);
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "LoginCallBack", "" + throwable.getMessage());
                    }
              }, "login");
            }
       });
    }

    /**
    * @param params 支付参数
    * @return void
    * @Description: 调用JOYBOX支付接口
    */
    public void Pay(final String params) {
       // params is final so the anonymous Runnable can capture it; it is passed as the single
       // argument after the "pay" command.
       AppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object result, Object... t) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "PayCallBack", "" + result);
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "PayCallBack", "" + throwable.getMessage());
                    }
              }, "pay", params);
            }
       });
    }

    /**
    * @return void
    * @Description: 打开JOYBOX账号中心
    */
    public void  AccountCenter() {
       AppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // Synchronous call with no callback, so Unity gets no result from opening the
              // account center.
              MelleRiaSdk.getService().executeSDKFuncSync("showAccountCenter");
            }
       });
    }

    /**
    * @return void
    * @Description: 调用JOYBOX注销接口
    */
    public void  Logout() {
       AppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // Success and failure both go to LogoutCallBack, in the same way as Login.
              MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object result, Object... t) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "LogoutCallBack", "" + result);
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "LogoutCallBack", "" + throwable.getMessage());
                    }
              }, "logout");
            }
       });
    }

    /**
    * @return void
    * @Description: 退出接口，当前为空实现
    */
    public void Quit() {
       AppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
       });
    }


    /**
    * @return void
    * @Description: 调用JOYBOX客服中心接口
    */
    public void Helper( String title,String labelName,String extData) {
       AppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // Calls the CSPlugin function showServiceCenter synchronously on the main thread
               // and sends nothing back to Unity.
               MelleRiaSdk.getService().executeSDKFuncSync("CSPlugin", "showServiceCenter");
            }
       });
    }
    

    /**
    * @param key
    * @return java.lang.String
    * @Description: 获取游戏、渠道和媒体信息
    */
    public String GetProperties(String key) {
       // key.equals throws NullPointerException for a null key. An unrecognised key returns ""
       // without calling the SDK, and the cast throws ClassCastException if the service returns a
       // non-String; for example "media" maps to the getMedia command.
       if(key.equals("game")) {
         return   (String)MelleRiaSdk.getService().executeSDKFuncSync("getGame");
       }else if(key.equals("channelType")) {
         return  (String)MelleRiaSdk.getService().executeSDKFuncSync("getChannel");
       }else if(key.equals("media")) {
         return   (String)MelleRiaSdk.getService().executeSDKFuncSync("getMedia");
       }else {
         return "";
       }
    }
    

    /**
    * @param plugName 插件名
    * @param type 类型
    * @param data 数据
    * @return void
    * @Description: 调用JOYBOX数据上报接口，该方法已经废弃
    */
    @Deprecated
    public void EventReport(final String plugName, final String type, final String data) {
       // Arguments follow the reportEvent command in the order plugName, type, data, and replies
       // go to ReportEventCallBack.
       AppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object result, Object... t) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "ReportEventCallBack", ""+result);
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "ReportEventCallBack", ""+throwable.getMessage());
                    }
              }, "reportEvent",plugName,type, data);
            }
       });
    }

    /**
    * @param type 类型
    * @param data 数据
    * @return void
    * @Description: 调用JOYBOX数据上报接口
    */
    public void ShushuReport(String type, String data) {
       AppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // Uses the same reportEvent command as EventReport with the plugin fixed to
              // ShushuReportPlugin, and replies reach the same ReportEventCallBack method.
              MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object result, Object... t) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "ReportEventCallBack", ""+result);
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        UnityPlayer.UnitySendMessage(CallBackObject, "ReportEventCallBack", ""+throwable.getMessage());
                    }
              }, "reportEvent","ShushuReportPlugin",type,data);
            }
       });
    }

    /**
    * @param shareType 分享类型
    * @param shareData 分享内容
    * @param callback 接口返回回调
    * @return void
    * @Description: 调用JOYBOX分享接口
    */
    public void  Share(String shareType,String shareData,final String callback) {
       AppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object result, Object... t) {
                        // A null or empty callback suppresses the reply, but the share request is
                        // still sent.
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage(CallBackObject, callback, ""+result);
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                         if (!TextUtils.isEmpty(callback)) {
                        UnityPlayer.UnitySendMessage(CallBackObject, callback, ""+throwable.getMessage());
                        }
                    }
              }, "share",shareType,shareData);
            }
       });
    }


    /**
    * @param key 键值
    * @return java.lang.String
    * @Description: 直接同步返回设备信息
    */
    public String GetDeviceInfo(String key) {
        // Runs on the calling thread and returns the plugin's value for key; the cast requires the
        // plugin to return a String.
        return (String)MelleRiaSdk.getService().executeSDKFuncSync("DeviceAccessPlugin", "getDeviceInfo",key);
    }

    /**
    * @param key 键值
    * @param callback 接口返回回调
    * @return void
    * @Description: 通过回调返回设备信息
    */
    public void GetDeviceInfo(String key, String callback) {
        // Although it takes a callback, the lookup is synchronous and the reply is sent before
        // this method returns; with an empty callback the SDK is not queried at all.
        if (!TextUtils.isEmpty(callback)) {
            String value = (String)MelleRiaSdk.getService().executeSDKFuncSync("DeviceAccessPlugin", "getDeviceInfo",key);
            UnityPlayer.UnitySendMessage(CallBackObject, callback, value);
        }
    }

    /**
    * @return void
    * @Description: 打开账号绑定界面
    */
    public void  ShowBindAccountPage() {
       AppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              MelleRiaSdk.getService().executeSDKFuncSync("showBindAccountView");
            }
       });
    }

    /**
     * @return void
     * @Description: 打开切换账号界面
     */
    public void ShowSwitchAccountPage() {
        // Same pattern as ShowBindAccountPage: a synchronous SDK call on the main thread with no
        // reply to Unity.
        AppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MelleRiaSdk.getService().executeSDKFuncSync("showSwitchAccountView");
            }
        });
    }

    /**
     * @return void
     * @Description: 通用的杀死进程接口
     */
    public void QuitGame() {
        try {
            // finish() starts closing the activity before the process is killed. If either call
            // throws, System.exit(0) ends the process instead.
            this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * @param isOpen 是否开启
     * @return void
     * @Description: 开关无感登录
     */

    public void OpenNoFeelLogin(boolean isOpen) {
        // isOpen is autoboxed to Boolean to fit the Object varargs of executeSDKFuncSync, and the
        // call runs on the calling thread.
        MelleRiaSdk.getService().executeSDKFuncSync("switchSilentLogin", isOpen);
    }


    /**
     * @param isOpen 是否开启
     * @return void
     * @Description: 开关大陆拦截
     */
    public void OpenMainlandIntercept(boolean isOpen) {
        // Same boolean toggle pattern as OpenNoFeelLogin, using the switchMainlandIntercept
        // command.
        MelleRiaSdk.getService().executeSDKFuncSync("switchMainlandIntercept", isOpen);
    }


    /**
     * @return void
     * @Description: 查询商品
     */
    public void GetProuctsByIds(String informationJson,String jsonStr, final String callback) {
        AppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // jsonStr is the only argument sent with getProductByIds, and an empty callback
                // suppresses both the success and the error reply.
                MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                    @Override
                    public void onComplete(Object result, Object... t) {
                        if (!TextUtils.isEmpty(callback)) {
                            UnityPlayer.UnitySendMessage(CallBackObject, callback, ""+result);
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                            if (!TextUtils.isEmpty(callback)) {
                                UnityPlayer.UnitySendMessage(CallBackObject, callback, ""+throwable.getMessage());
                        }
                    }
                }, "getProductByIds",jsonStr);
            }
        });
    }

    /**
     * @param param 语言参数
     * @param callback 接口返回回调
     * @return void
     * @Description: 通用的切换语言接口
     */
    public void SwitchLanguage(String param, final String callback) {
        // Starts on the calling thread, without runOnUiThread. The arguments are the plugin name,
        // the function name and param, the same order the other LocalizationPlugin calls use.
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
            @Override
            public void onComplete(Object result, Object... t) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, ""+result);
            }
            @Override
            public void onError(Throwable throwable) {
                UnityPlayer.UnitySendMessage(CallBackObject, callback, ""+throwable.getMessage());
            }
        }, "LocalizationPlugin", "switchLanguage", param);
    }

    /**
     * @return void
     * @Description: 通用的获取语言接口
     */
    public void  GetLanguageTypes(final String callback) {
        // The language list reaches Unity as the string form of whatever object the plugin
        // returns.
        MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
              @Override
              public void onComplete(Object result, Object... t) {
                  UnityPlayer.UnitySendMessage(CallBackObject, callback, ""+result);
              }
              @Override
              public void onError(Throwable throwable) {
                  UnityPlayer.UnitySendMessage(CallBackObject, callback, ""+throwable.getMessage());
              }
              }, "LocalizationPlugin", "getLanguageCodeList");
    }

    /**
     * @return java.lang.String
     * @Description: 通用的获取当前SDK设置的语言接口
     */
    public String GetCurrentLanguage() {
        // Synchronous; the cast throws ClassCastException if the plugin returns something other
        // than a String.
        return (String)MelleRiaSdk.getService().executeSDKFuncSync("LocalizationPlugin", "getCurrentLanguage");
    }

    /**
     * @return java.lang.String
     * @Description: 通用的获取当前系统设置的语言接口
     */
    public String GetSdkSysLanguageCode() {
        // Returns whatever the plugin reports as the system language rather than reading Android's
        // Configuration in this class.
        return (String)MelleRiaSdk.getService().executeSDKFuncSync("LocalizationPlugin", "getSystemLanguage");
    }

    /**
     * @return void
     * @Description: 通用的开启主动性接口
     */
    public void Start(final String plugName, final String jsonStr,final String callback) {
        AppActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both lookups use the same plugName, so an unknown name yields two empty strings
                // and the fixed error text goes to callback. For example, "Privacy" maps to
                // PolicyPlugin and showPrivacy.
                String sdkPlugName = getFirstMethodByPluginName(plugName);
                String funcName = getSecondMethodByPluginName(plugName);
                if(TextUtils.isEmpty(sdkPlugName)|| TextUtils.isEmpty(funcName)){
                    UnityPlayer.UnitySendMessage(CallBackObject, callback, "方法不存在");
                }else{
                    // PolicyPlugin functions, reached through Privacy and License, run
                    // synchronously without jsonStr and send nothing to callback.
                    if(sdkPlugName.equals("PolicyPlugin")){
                        MelleRiaSdk.getService().executeSDKFuncSync(sdkPlugName, funcName);
                    }else{
                        // jsonStr is added as a third argument only when it is non-empty;
                        // otherwise the function is called with just the plugin and function
                        // names, and both branches reply to the same callback.
                        if (!TextUtils.isEmpty(jsonStr)) {
                            MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                                @Override
                                public void onComplete(Object result, Object... t) {
                                    UnityPlayer.UnitySendMessage(CallBackObject, callback, ""+result);
                                }
                                @Override
                                public void onError(Throwable throwable) {
                                    UnityPlayer.UnitySendMessage(CallBackObject, callback, ""+throwable.getMessage());
                                }
                            }, sdkPlugName, funcName, jsonStr);
                        }else{
                            MelleRiaSdk.getService().executeSDKFuncAsync(new OptCallBack<Object>() {
                                @Override
                                public void onComplete(Object result, Object... t) {
                                    UnityPlayer.UnitySendMessage(CallBackObject, callback, ""+result);
                                }
                                @Override
                                public void onError(Throwable throwable) {
                                    UnityPlayer.UnitySendMessage(CallBackObject, callback, ""+throwable.getMessage());
                                }
                            }, sdkPlugName, funcName);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps a feature name to an SDK plugin name, with Privacy and License sharing PolicyPlugin.
     * Matching is exact and case-sensitive, a null plugName throws NullPointerException, and
     * unknown names return "".
     */
    public String getFirstMethodByPluginName(String plugName){
        String value = "";
        if(plugName.equals("Privacy")||plugName.equals("License")){
            value = "PolicyPlugin";
        }else if(plugName.equals("Community")){
            value = "CommunityPlugin";
        }else if(plugName.equals("CloudTranslation")){
            value = "CloudTranslationPlugin";
        }else if(plugName.equals("OfficialSeaAd")){
            value = "OfficialAdPlugin";
        }else if(plugName.equals("FlyingAdLog")){
            value = "FlyingAdLogPlugin";
        }else if(plugName.equals("IPAnalyze")){
            value = "IPAnalyzePlugin";
        }
        return value;
    }

    /**
     * Must list the same feature names as getFirstMethodByPluginName, because Start accepts a name
     * only when both methods return non-empty values, so a new feature needs an entry in both. For
     * example, "FlyingAdLog" gives eventReport.
     */
    public String getSecondMethodByPluginName(String plugName){
        String value = "";
        if(plugName.equals("Privacy")){
            value = "showPrivacy";
        }else if(plugName.equals("License")){
            value = "showLicense";
        }else if(plugName.equals("Community")){
            value = "followCommunity";
        }else if(plugName.equals("CloudTranslation")){
            value = "translateText";
        }else if(plugName.equals("OfficialSeaAd")){
            value = "handleIronsource";
        }else if(plugName.equals("FlyingAdLog")){
            value = "eventReport";
        }else if(plugName.equals("IPAnalyze")){
            value = "getAttribution";
        }
        return value;
    }

    /**
     * The superclass handles the result first, then every request code is forwarded to the SDK
     * without filtering.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       MelleRiaSdk.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * The SDK is told about configuration changes after the superclass has applied them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged(newConfig);
       MelleRiaSdk.onConfigurationChanged(this, newConfig);
    }


    /**
     * Permission results reach the SDK for every request code, after the superclass has processed
     * them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
       super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       MelleRiaSdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


}
