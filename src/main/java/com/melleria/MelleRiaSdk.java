/*
 * Starts the SDK from the host Application and then relays Android activity events to every
 * plugin. initApplication works in a fixed order: it opens MKV storage, loads the config asset,
 * adds the log exporter, registers the func classes and plugins with the shared PlugRouter,
 * attaches lifecycle callbacks, and only then initializes each plugin. The lifecycle callbacks
 * keep a weak reference to the latest created or resumed activity, which openUrl and the plugins
 * use to show UI. Activity results, configuration changes and permission results do not reach
 * lifecycle callbacks, so the game forwards them through the static on... methods.
 */
package com.melleria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.melleria.config.ConfigService;
import com.melleria.overseas.DataReportExporter;
import com.melleria.overseas.func.AccountFunc;
import com.melleria.overseas.func.GameInfoFunc;
import com.melleria.overseas.func.LoginPayFunc;
import com.melleria.sdk.plug.AppsflyerLog;
import com.melleria.sdk.plug.CSPlugin;
import com.melleria.sdk.plug.CloudTranslationPlugin;
import com.melleria.sdk.plug.CommunityPlugin;
import com.melleria.sdk.plug.CompanyentityPlugin;
import com.melleria.sdk.plug.DeviceAccessPlugin;
import com.melleria.sdk.plug.FacebookPlugin;
import com.melleria.sdk.plug.FlyingAdLogPlugin;
import com.melleria.sdk.plug.IPAnalyzePlugin;
import com.melleria.sdk.plug.LocalizationPlugin;
import com.melleria.sdk.plug.OfficialAdPlugin;
import com.melleria.sdk.plug.PolicyPlugin;
import com.melleria.sdk.plug.ShushuReportPlugin;
import com.melleria.sdk.plug.SystemSocialPlugin;
import com.melleria.sdk.plug.pay.GooglePlugin;
import com.mtl.framework.kv.MKV;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.PlugRouter;

import java.lang.ref.WeakReference;

/**
 * @ClassName: MelleRiaSdk
 * @Description: SDK入口：初始化配置、日志导出、插件与函数注册，并把 Activity 事件转给每个插件
 */
public class MelleRiaSdk {
    /**
     * One shared exporter instance, handed to MLog.addExporter in initApplication.
     */
    private static final DataReportExporter EXPORTER = new DataReportExporter();
    /**
     * Weak so a finished activity can still be garbage collected; get() returns null before any
     * activity is created or after the referenced one is collected.
     */
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    public static void initApplication(Application application) {
        // UserManager, AccountFunc and LoginHelper keep their values in MKV, so it is opened
        // before anything else runs.
        MKV.initialize(application);
        // Loaded before plugins are initialized; a repeated call returns at once when the game
        // info is already set.
        ConfigService.getService().load(application);
        MLog.addExporter(EXPORTER);
        PlugRouter router = PlugRouter.getRouter();
        router.registerFunc(LoginPayFunc.class);
        router.registerFunc(GameInfoFunc.class);
        router.registerFunc(AccountFunc.class);
        // Array order is also the order of initialization below; CompanyentityPlugin, which
        // ConfigService.getSdkUrl asks for default URLs, comes first.
        Plug[] plugs = {new CompanyentityPlugin(), new AppsflyerLog(), new CloudTranslationPlugin(), new LocalizationPlugin(),
                new GooglePlugin(), new ShushuReportPlugin(), new FlyingAdLogPlugin(),
                new IPAnalyzePlugin(), new PolicyPlugin(), new CSPlugin(), new CommunityPlugin(), new DeviceAccessPlugin(),
                new SystemSocialPlugin(), new FacebookPlugin(), new OfficialAdPlugin()};
        // Every plug is registered before any is initialized, so the router already holds all of
        // them when the init loop runs.
        for (Plug plug : plugs) {
            router.registerPlug(plug);
        }
        // These callbacks fire for every activity of the app, so plugins get onStart, onStop and
        // the rest on each activity transition, not once per app.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Both created and resumed update the current activity, so a new activity is
                // available to plugins before it resumes.
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (Plug plug : router.getPlugs()) {
                    plug.onStart();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = new WeakReference<>(activity);
                for (Plug plug : router.getPlugs()) {
                    plug.onResume();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (Plug plug : router.getPlugs()) {
                    plug.onPause();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (Plug plug : router.getPlugs()) {
                    plug.onStop();
                }
            }

            // Nothing is forwarded for saved instance state.
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (Plug plug : router.getPlugs()) {
                    plug.onDestroy();
                }
            }
        });
        // For each plug, initOnApplication runs before init, both with the Application, and one
        // plug finishes both steps before the next starts.
        for (Plug plug : plugs) {
            plug.initOnApplication(application);
            plug.init(application);
        }
    }

    /**
     * The same router the funcs and plugins were registered with, for callers that run their
     * functions.
     */
    public static PlugRouter getService() {
        return PlugRouter.getRouter();
    }

    /**
     * The activity last created or resumed, for plugins that show UI.
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity.get();
    }

    /**
     * Opens the page with ACTION_VIEW from the current activity.
     */
    public static void openUrl(String url) {
        MLog.d("打开页面：" + url);
        // The URL is parsed as given; callers such as AccountFunc encode query values themselves.
        getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The game activity forwards this and the two methods below itself, and each call is passed on
     * to every registered plug.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Plug plug : PlugRouter.getRouter().getPlugs()) {
            plug.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (Plug plug : PlugRouter.getRouter().getPlugs()) {
            plug.onConfigurationChanged(newConfig);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (Plug plug : PlugRouter.getRouter().getPlugs()) {
            plug.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
