/*
 * Tests cloud translation, rewarded ads and ad revenue reporting. CloudTranslation answers the
 * server's translation together with the original param. It checks content, target language and
 * user id locally, each with its own fail code, and leaves the length limit to the server. A
 * rewarded ad answers unavailable when no ad network runs. An impression given to OfficialAdPlugin
 * is posted to the ad revenue endpoint with its data as JSON text.
 */
package com.pritatix.unity;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.melleria.sdk.plug.OfficialAdPlugin;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import sdkserver.SdkServer;

public class TranslateAdTest extends SdkTestBase {

    /**
     * Sends the param through Start and parses the first answer for that callback name, so each
     * call needs a distinct callback name.
     */
    private JsonObject translate(String callback, String json) {
        activity.Start("CloudTranslation", json, callback);
        return json(awaitMessage(callback));
    }

    @Test
    public void cloudTranslationAnswersTheServersTranslation() {
        String param = "{\"content\":\"hello\",\"targetLanguage\":\"fr\",\"userId\":\"u1\"}";
        JsonObject answer = translate("OnTranslate", param);
        assertEquals("1", answer.get("status").getAsString());
        // The server answers the text prefixed with its target language, for example hello in fr
        // becoming [fr] hello.
        assertEquals("[fr] hello", answer.getAsJsonObject("data").get("translation").getAsString());
        assertEquals(param, answer.getAsJsonObject("data").get("param").getAsString());
    }

    @Test
    public void cloudTranslationChecksItsParamsAndPassesTheLengthLimitOn() {
        // Each missing field has its own code, -102 to -104, and a failed check answers without
        // reaching the server.
        assertEquals("fail[-102]", translate("OnContent", "{\"targetLanguage\":\"fr\",\"userId\":\"u1\"}").get("message").getAsString());
        assertEquals("fail[-103]", translate("OnTarget", "{\"content\":\"hello\",\"userId\":\"u1\"}").get("message").getAsString());
        assertEquals("fail[-104]", translate("OnUser", "{\"content\":\"hello\",\"targetLanguage\":\"fr\"}").get("message").getAsString());
        // One character over the server's limit. The SDK sends it unchecked and relays the
        // server's status 40002.
        String tooLong = "x".repeat(SdkServer.MAX_TRANSLATE_LENGTH + 1);
        assertEquals("40002", translate("OnLong", "{\"content\":\"" + tooLong + "\",\"targetLanguage\":\"fr\",\"userId\":\"u1\"}").get("status").getAsString());
    }

    @Test
    public void rewardedAdAnswersUnavailableWithoutAnAdNetwork() {
        activity.Start("OfficialSeaAd", "{\"placement\":\"DefaultRewardedVideo\"}", "OnAd");
        assertEquals("unavailable", json(awaitMessage("OnAd")).get("message").getAsString());
    }

    @Test
    public void anImpressionReachesTheAdRevenueEndpoint() throws Exception {
        List<String> received = SdkServer.received("/api/monetize_data/ironsource_v2");
        int before = received.size();
        plug(OfficialAdPlugin.class).onImpressionSuccess(new ImpressionData(new JSONObject("{\"revenue\":0.013,\"placement\":\"p1\"}")));
        await(() -> received.size() > before);
        // The impression is posted as JSON text inside the data field, and revenue 0.013 survives
        // the round trip to within 1e-9.
        JSONObject data = new JSONObject(json(received.get(before)).get("data").getAsString());
        assertEquals(0.013, data.getDouble("revenue"), 1e-9);
    }
}
