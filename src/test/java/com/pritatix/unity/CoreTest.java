/*
 * Exercises the bridge's core calls. These are SDK init, calling plugin methods and named
 * functions by name, login and logout, config properties, event reports reaching AppsFlyer, and
 * language packs. Activity lifecycle and result events are forwarded to registered plugins, and
 * QuitGame ends the activity and process. PreCheck's blank rules and DataReportExporter's
 * filtering are tested directly. Asynchronous answers are read back as Unity messages through
 * SdkTestBase, and AppsFlyer traffic through its log lines.
 */
package com.pritatix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;
import com.melleria.base.utils.PreCheck;
import com.melleria.overseas.DataReportExporter;
import com.melleria.sdk.base.account.UserManager;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.PlugRouter;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

public class CoreTest extends SdkTestBase {

    /**
     * Keeps only AppsFlyer log lines that start with logEvent. Their count is the number of events
     * that reached the AppsFlyer library.
     */
    private static List<String> appsFlyerEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppsFlyerLib.TAG)) {
            if (item.msg.startsWith("logEvent")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    @Test
    public void initSdkAnswersOne() {
        activity.InitSDK("cb");
        assertEquals("1", awaitMessage("InitCallBack"));
    }

    @Test
    public void executeSdkFuncCallsPluginsAndFuncsByName() {
        assertEquals("http://a.b/language", activity.ExecuteSDKFuncSync("CompanyentityPlugin", "getLanguageUrl", "http://a.b"));
        assertEquals("10086", activity.ExecuteSDKFuncSync("getGame"));
        // A blank base argument does not give " /language"; the answer is the configured host
        // followed by /language.
        activity.ExecuteSDKFuncAsync("OnUrl", "CompanyentityPlugin", "getLanguageUrl", " ");
        assertEquals("https://cfgsdkos.studio-one.example/language", awaitMessage("OnUrl"));
    }

    @Test
    public void executeSdkFuncAnswersAnErrorForUnknownNames() {
        // An unknown name returns null from the synchronous form. The asynchronous form answers
        // with a text naming the function, or Plugin.method for an unknown method on a known
        // plugin.
        assertNull(activity.ExecuteSDKFuncSync("noSuchFunc"));
        activity.ExecuteSDKFuncAsync("OnFunc", "noSuchFunc");
        assertTrue(awaitMessage("OnFunc").contains("noSuchFunc"));
        activity.ExecuteSDKFuncAsync("OnPlug", "CompanyentityPlugin", "noSuchPlugFunc");
        assertTrue(awaitMessage("OnPlug").contains("CompanyentityPlugin.noSuchPlugFunc"));
    }

    @Test
    public void loginKeepsTheServersSidAndTokenAndLogoutForgetsThem() {
        activity.OpenNoFeelLogin(true);
        activity.Login();
        JsonObject login = json(awaitMessage("LoginCallBack"));
        assertEquals("1", login.get("status").getAsString());
        // The sid and token sent to Unity must be the same ones UserManager stored, and the token
        // must not be empty.
        assertEquals(UserManager.getInstance().getSid(), login.get("sid").getAsString());
        assertEquals(UserManager.getInstance().getLoginToken(), login.get("token").getAsString());
        assertFalse(login.get("token").getAsString().isEmpty());

        activity.Logout();
        assertEquals("1", json(awaitMessage("LogoutCallBack")).get("status").getAsString());
        // Logout resets the stored token to an empty string, not null.
        assertEquals("", UserManager.getInstance().getLoginToken());
    }

    @Test
    public void getPropertiesReadsTheConfig() {
        assertEquals("10086", activity.GetProperties("game"));
        assertEquals("310001", activity.GetProperties("channelType"));
        assertEquals("googleplay", activity.GetProperties("media"));
        // An unknown property key answers an empty string.
        assertEquals("", activity.GetProperties("other"));
    }

    @Test
    public void eventReportReachesAppsflyerWithRevenueInUnits() {
        // The price 1999 is in minor units. It reaches AppsFlyer divided by 100, giving
        // af_revenue=19.99 in the single logged event.
        activity.EventReport("AppsflyerLogPlugin", "5", "{\"type\":\"5\",\"price\":\"1999\",\"currency\":\"USD\"}");
        assertEquals("1", json(awaitMessage("ReportEventCallBack")).get("status").getAsString());
        assertEquals(1, appsFlyerEvents().size());
        assertTrue(appsFlyerEvents().get(0), appsFlyerEvents().get(0).contains("af_revenue=19.99"));
    }

    @Test
    public void languagesComeFromTheServersPacks() {
        activity.GetLanguageTypes("OnTypes");
        assertEquals("[\"en\",\"zh-TW\"]", awaitMessage("OnTypes"));
        assertEquals("en", activity.GetSdkSysLanguageCode());
        assertEquals("en", activity.GetCurrentLanguage());

        activity.SwitchLanguage("zh-TW", "OnSwitch");
        assertEquals("1", json(awaitMessage("OnSwitch")).get("status").getAsString());
        // An unknown code answers status 2 and leaves the language set by the previous switch,
        // zh-TW.
        activity.SwitchLanguage("xx", "OnUnknown");
        assertEquals("2", json(awaitMessage("OnUnknown")).get("status").getAsString());
        assertEquals("zh-TW", activity.GetCurrentLanguage());
    }

    @Test
    public void activityEventsReachEveryPlugin() {
        RecordingPlug plug = new RecordingPlug();
        // The plug is registered after setup, so its list holds only the events sent from here on.
        PlugRouter.getRouter().registerPlug(plug);
        activity.onActivityResult(7, 0, null);
        activity.onConfigurationChanged(new Configuration());
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        // Pausing, stopping and destroying through the controller makes isDestroyed true, so
        // destroyActivity in SdkTestBase skips a second destroy.
        controller.pause().stop().destroy();
        assertEquals("[result 7, configuration, permissions 8, pause, stop, destroy]", plug.events.toString());
    }

    @Test
    public void quitGameFinishesTheActivity() {
        activity.QuitGame();
        assertTrue(activity.isFinishing());
        // QuitGame both finishes the activity and kills its own process, which Robolectric records
        // rather than ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void preCheckTreatsTheTextNullAsBlank() {
        // isAnyBlankOrNull counts the literal text null as blank, while isAnyBlank does not; a
        // lone space is blank for isAnyBlank.
        assertTrue(PreCheck.isAnyBlankOrNull("a", "null"));
        assertFalse(PreCheck.isAnyBlank("a", "null"));
        assertTrue(PreCheck.isAnyBlank("a", " "));
    }

    @Test
    public void dataReportExporterReportsOnlyFullEventsUnderItsTags() {
        DataReportExporter exporter = new DataReportExporter();
        String[] none = new String[0];
        // None of these four reach AppsFlyer. The first has a tag the exporter ignores, the next
        // two have an empty eventKey or eventValue, and the last has the text null as plugName.
        exporter.log(Log.DEBUG, "OTHER", none, new String[]{"{\"plugName\":\"AppsflyerLogPlugin\",\"eventKey\":\"k\",\"eventValue\":\"v\"}"}, 0);
        exporter.log(Log.DEBUG, "DATA-REPORT", none, new String[]{"{\"plugName\":\"AppsflyerLogPlugin\",\"eventKey\":\"\",\"eventValue\":\"v\"}"}, 0);
        exporter.log(Log.DEBUG, "DATA-REPORT", none, new String[]{"{\"plugName\":\"AppsflyerLogPlugin\",\"eventKey\":\"k\",\"eventValue\":\"\"}"}, 0);
        exporter.log(Log.DEBUG, "DATA-REPORT", none, new String[]{"{\"plugName\":\"null\",\"eventKey\":\"k\",\"eventValue\":\"v\"}"}, 0);
        assertEquals(0, appsFlyerEvents().size());
        // A full event under DATA-REPORT and one under SDK-REPORT each give one AppsFlyer event,
        // for a count of two.
        exporter.log(Log.DEBUG, "DATA-REPORT", none, new String[]{"{\"plugName\":\"AppsflyerLogPlugin\",\"eventKey\":\"k\",\"eventValue\":\"v\"}"}, 0);
        exporter.log(Log.DEBUG, "SDK-REPORT", none, new String[]{"{\"plugName\":\"AppsflyerLogPlugin\",\"eventKey\":\"s\",\"eventValue\":\"v\"}"}, 0);
        assertEquals(2, appsFlyerEvents().size());
    }

    /**
     * A plugin that records the activity events it is handed.
     */
    static class RecordingPlug extends Plug {
        /**
         * Appended in delivery order, so the test compares the whole list at once through its
         * toString.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void init(Context context) {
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
            events.add("pause");
        }

        @Override
        public void onStop() {
            events.add("stop");
        }

        @Override
        public void onDestroy() {
            events.add("destroy");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            events.add("result " + requestCode);
        }

        @Override
        public void onNewIntent(Intent intent) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            events.add("permissions " + requestCode);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            events.add("configuration");
        }
    }
}
