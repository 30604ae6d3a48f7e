/*
 * Checks the calls that open pages or share content. The service center, the policy pages and a
 * community url each start a VIEW activity. Share goes through the system chooser, or answers
 * status 2 for facebook. Device info is returned directly or sent to a callback. An unknown Start
 * plugin gets a fixed text reply. Passing an empty callback name sends no Unity message, which the
 * tests confirm by counting every logged Unity message.
 */
package com.pritatix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;


import org.junit.Test;

public class PageTest extends SdkTestBase {

    private static String status(String text) {
        return json(text).get("status").getAsString();
    }

    /**
     * Returns and removes the next started activity, or null when none was started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void helperOpensTheServiceCenter() {
        activity.Helper("title", "label", "ext");
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The service page url carries the logged-in sid as its first query parameter.
        assertTrue(intent.getDataString().startsWith("http://127.0.0.1:18765/service?sid="));
    }

    @Test
    public void privacyAndLicenseOpenThePolicyPages() {
        activity.Start("Privacy", "", "OnPolicy");
        assertEquals("https://game.studio-one-global.example/privacy", started().getDataString());
        activity.Start("License", "", "OnPolicy");
        assertEquals("https://game.studio-one-global.example/license", started().getDataString());
        // The policy pages open without sending anything to the callback.
        assertTrue(messages("OnPolicy").isEmpty());
    }

    @Test
    public void communityOpensTheGivenUrl() {
        activity.Start("Community", "{\"url\":\"https://community.example/game\"}", "OnCommunity");
        assertEquals("https://community.example/game", started().getDataString());
        assertEquals("1", status(awaitMessage("OnCommunity")));
        // Without a url, Community answers status 2 and starts no activity.
        activity.Start("Community", "{}", "OnNoUrl");
        assertEquals("2", status(awaitMessage("OnNoUrl")));
        assertNull(started());
    }

    @Test
    public void shareSendsTheTextThroughTheSystemOrFacebook() {
        activity.Share("whatsapp", "hello", "OnShare");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("hello", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("1", status(awaitMessage("OnShare")));

        activity.Share("facebook", "hello", "OnFacebook");
        assertEquals("2", status(awaitMessage("OnFacebook")));
        // An empty callback name sends nothing, so only the OnShare and OnFacebook answers are in
        // the log.
        activity.Share("facebook", "hello", "");
        assertEquals(2, unityMessages().size());
    }

    @Test
    public void deviceInfoIsReturnedOrSentToTheCallback() {
        // The two-argument form returns the value at once, with an empty string for an unknown
        // key. With an empty callback name the three-argument form sends nothing, leaving only
        // OnModel in the log.
        assertEquals("device-1", activity.GetDeviceInfo("androidId"));
        assertEquals("", activity.GetDeviceInfo("other"));
        activity.GetDeviceInfo("model", "OnModel");
        assertEquals(Build.MODEL, awaitMessage("OnModel"));
        activity.GetDeviceInfo("model", "");
        assertEquals(1, unityMessages().size());
    }

    @Test
    public void startWithAnUnknownPluginAnswersThatTheMethodIsMissing() {
        activity.Start("Foo", "", "OnFoo");
        // An unknown plugin is answered with this fixed text rather than a JSON status.
        assertEquals("方法不存在", awaitMessage("OnFoo"));
    }
}
