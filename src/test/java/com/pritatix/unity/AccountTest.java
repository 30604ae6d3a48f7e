/*
 * Drives the account features through the activity's Unity-facing methods. The account pages open
 * only after a login and carry the user's sid and token. With silent login off, a dialog offers a
 * guest login. The mainland intercept refuses a login placed in China. IP analysis answers the
 * attribution country. Each test reads its results from Unity callback messages and from the next
 * started activity.
 */
package com.pritatix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.melleria.sdk.base.account.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.SdkServer;

public class AccountTest extends SdkTestBase {

    /**
     * Pops the next started activity and checks that it is a VIEW intent. If nothing was started,
     * intent is null and getAction throws, so call it only where a page is expected.
     */
    private String page() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void accountPagesOpenForTheLoggedInUserOnly() {
        // Before any login, AccountCenter starts no page.
        activity.AccountCenter();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.OpenNoFeelLogin(true);
        activity.Login();
        awaitMessage("LoginCallBack");
        // Built only after LoginCallBack arrives, because sid and token are known only from the
        // login reply. For example, sid s and token t append ?sid=s&token=t to each page url
        // below.
        String user = "?sid=" + UserManager.getInstance().getSid() + "&token=" + UserManager.getInstance().getLoginToken();
        activity.AccountCenter();
        assertEquals("http://127.0.0.1:18765/account/center" + user, page());
        activity.ShowBindAccountPage();
        assertEquals("http://127.0.0.1:18765/account/bind" + user, page());
        activity.ShowSwitchAccountPage();
        assertEquals("http://127.0.0.1:18765/account/switch" + user, page());
    }

    @Test
    public void withoutSilentLoginADialogOffersGuestLogin() {
        activity.OpenNoFeelLogin(false);
        activity.Login();
        // The dialog appears asynchronously, and no LoginCallBack is sent until its positive
        // button is clicked, so the message list is still empty here.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(messages("LoginCallBack").isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1", json(awaitMessage("LoginCallBack")).get("status").getAsString());

        activity.OpenNoFeelLogin(true);
        activity.Login();
        await(() -> messages("LoginCallBack").size() == 2);
        // With silent login back on, the second login answers without showing a new dialog, so the
        // latest dialog is still the first one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void mainlandInterceptRefusesPlayersPlacedInChina() {
        activity.OpenNoFeelLogin(true);
        activity.OpenMainlandIntercept(true);
        // The server's attribution country is static state shared by every test, so the finally
        // block restores US even when an assertion fails.
        SdkServer.attributionCountry = "CN";
        try {
            activity.Login();
            assertEquals("2", json(awaitMessage("LoginCallBack")).get("status").getAsString());
            assertEquals("", UserManager.getInstance().getLoginToken());
        } finally {
            SdkServer.attributionCountry = "US";
        }
        // With US restored and the intercept still on, the second login succeeds with status 1 as
        // the second LoginCallBack.
        activity.Login();
        await(() -> messages("LoginCallBack").size() == 2);
        assertEquals("1", json(messages("LoginCallBack").get(1)).get("status").getAsString());
    }

    @Test
    public void ipAnalyzeAnswersTheAttribution() {
        activity.Start("IPAnalyze", "", "OnAttribution");
        assertEquals("US", json(awaitMessage("OnAttribution")).getAsJsonObject("data").get("country").getAsString());
    }
}
