/*
 * Checks that event reports reach the server's sync endpoint. Game reports are tagged source game
 * and carry the game id and Android id. Reports sent to all also reach AppsFlyer. An empty event
 * value is not sent. A pay step is tagged source sdk. The FlyingAdLog answer reflects the server's
 * reply. Each test snapshots the received count first and reads the first request after it,
 * because the server's lists persist across tests.
 */
package com.pritatix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;
import com.melleria.sdk.plug.pay.PayReportHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import sdkserver.SdkServer;

public class ReportTest extends SdkTestBase {
    /**
     * The server path where ShuShu reports arrive.
     */
    private static final String SHUSHU = "/sync_data";

    /**
     * Waits for the ShuShu report after the first `before`, and returns it.
     */
    private static JsonObject awaitShushu(int before) {
        // await polls this list's size, so it must reflect later requests. get(before) is the
        // first report after the snapshot: with before 3, it is the fourth request.
        List<String> received = SdkServer.received(SHUSHU);
        await(() -> received.size() > before);
        return json(received.get(before));
    }

    @Test
    public void shushuReportReachesTheServerAsAGameReport() {
        int before = SdkServer.received(SHUSHU).size();
        activity.ShushuReport("login", "{\"level\":3}");
        assertEquals("1", json(awaitMessage("ReportEventCallBack")).get("status").getAsString());
        JsonObject report = awaitShushu(before);
        // Reports from the game side are tagged game; pay reports sent by PayReportHelper are
        // tagged sdk.
        assertEquals("game", report.get("source").getAsString());
        assertEquals("login", report.get("eventKey").getAsString());
        assertEquals("10086", report.get("game").getAsString());
        assertEquals("device-1", report.get("androidId").getAsString());
    }

    @Test
    public void eventReportToAllReachesEveryEventPlugin() {
        int before = SdkServer.received(SHUSHU).size();
        activity.EventReport("all", "level_up", "{\"level\":4}");
        assertEquals("level_up", awaitShushu(before).get("eventKey").getAsString());
        // The AppsFlyer log line carries the value's fields, so level 4 appears as level=4.
        assertTrue(ShadowLog.getLogsForTag(AppsFlyerLib.TAG).stream().anyMatch(item -> item.msg.startsWith("logEvent level_up") && item.msg.contains("level=4")));
    }

    @Test
    public void anEmptyEventValueIsNotReported() {
        int before = SdkServer.received(SHUSHU).size();
        // The empty value still answers status 1 but sends nothing, so the first report after the
        // snapshot is the full one.
        activity.EventReport("ShushuReportPlugin", "empty", "");
        assertEquals("1", json(awaitMessage("ReportEventCallBack")).get("status").getAsString());
        activity.EventReport("ShushuReportPlugin", "full", "v");
        assertEquals("full", awaitShushu(before).get("eventKey").getAsString());
    }

    @Test
    public void aPayStepReportReachesTheServerAsAnSdkReport() {
        int before = SdkServer.received(SHUSHU).size();
        PayReportHelper.getInstance().chargeReport("PayStep", "P1", "gem_60", null, null, "step");
        JsonObject report = awaitShushu(before);
        assertEquals("sdk", report.get("source").getAsString());
        assertEquals("PayStep", report.get("eventKey").getAsString());
    }

    @Test
    public void flyingAdLogAnswersTheServersReply() {
        int before = SdkServer.received("/api/monetize_data/ironsource_v2").size();
        activity.Start("FlyingAdLog", "{\"revenue\":0.02}", "OnFlying");
        assertEquals("1", json(awaitMessage("OnFlying")).get("status").getAsString());
        // The request's data field holds the param text exactly as Start received it.
        JsonObject report = json(SdkServer.received("/api/monetize_data/ironsource_v2").get(before));
        assertEquals("{\"revenue\":0.02}", report.get("data").getAsString());
    }
}
