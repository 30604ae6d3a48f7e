package com.pritatix.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.melleria.sdk.plug.pay.GooglePlugin;
import com.melleria.sdk.plug.pay.data.PayCommunicateDataBean;
import com.melleria.sdk.plug.pay.manager.OrderManager;
import com.mtl.framework.eventbus.MBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SdkServer;

public class PayTest extends SdkTestBase {
    /**
     * A valid order; tests derive their variants by string replacement, such as an empty productId
     * or a dropped userId or currency.
     */
    private static final String ORDER = "{\"productId\":\"gem_60\",\"userId\":\"u1\",\"money\":\"600\",\"currency\":\"USD\",\"orderId\":\"g-1\","
            + "\"roleId\":\"r1\",\"productName\":\"60 gems\",\"zoneId\":\"z1\",\"notifyUri\":\"http://game.local/notify\"}";

    private static Purchase paid(String pritatixNo) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gem_60\",\"purchaseState\":0,\"purchaseToken\":\"tok-" + pritatixNo
                + "\",\"obfuscatedAccountId\":\"" + pritatixNo + "\"}", "signature");
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    /**
     * Pays ORDER, which the store here answers "billing unavailable"; returns that answer.
     */
    private JsonObject payUnavailable() {
        activity.Pay(ORDER);
        return json(awaitMessage("PayCallBack"));
    }

    @Test
    public void payCreatesTheOrderThenAnswersTheStoresFailure() {
        // The server's received lists persist across the class, because the server starts once in
        // @BeforeClass, so counts are compared against a snapshot.
        int orders = SdkServer.received("/pay/create_order.do").size();
        JsonObject answer = payUnavailable();
        assertEquals(orders + 1, SdkServer.received("/pay/create_order.do").size());
        assertEquals("2", answer.get("status").getAsString());
        assertTrue(answer.get("message").getAsString().contains("code 3"));
        assertTrue(answer.getAsJsonObject("data").get("pritatixNo").getAsString().startsWith("P"));
        // A tip dialog was shown during the payment and is already dismissed when the answer
        // arrives.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip != null && !tip.isShowing());
    }

    @Test
    public void payWithoutProductIdFailsWithoutAnOrder() {
        int orders = SdkServer.received("/pay/create_order.do").size();
        activity.Pay(ORDER.replace("gem_60", ""));
        assertEquals("2", json(awaitMessage("PayCallBack")).get("status").getAsString());
        // An empty productId fails before any create_order request is sent.
        assertEquals(orders, SdkServer.received("/pay/create_order.do").size());
    }

    @Test
    public void aPaidPurchaseIsNotifiedAndAnswersTheOrder() throws Exception {
        String pritatixNo = payUnavailable().getAsJsonObject("data").get("pritatixNo").getAsString();
        // A second order, g-2, is placed so that the purchase must be matched by its number and
        // not by recency. The answer still carries the first order's gem_60, 600, USD and g-1.
        activity.Pay(ORDER.replace("600", "3000").replace("USD", "EUR").replace("g-1", "g-2").replace("gem_60", "gem_300"));
        await(() -> messages("PayCallBack").size() == 2);
        plug(GooglePlugin.class).onPurchasesUpdated(ok(), List.of(paid(pritatixNo)));
        await(() -> messages("PayCallBack").size() == 3);
        JsonObject answer = json(messages("PayCallBack").get(2));
        assertEquals("1", answer.get("status").getAsString());
        JsonObject data = answer.getAsJsonObject("data");
        assertEquals(pritatixNo, data.get("pritatixNo").getAsString());
        assertEquals("gem_60", data.get("productId").getAsString());
        assertEquals("600", data.get("money").getAsString());
        assertEquals("USD", data.get("currency").getAsString());
        assertEquals("g-1", data.get("gameOrderNo").getAsString());

        // A purchase whose number matches no order answers status 20015 as the fourth PayCallBack.
        plug(GooglePlugin.class).onPurchasesUpdated(ok(), List.of(paid("P-unknown")));
        await(() -> messages("PayCallBack").size() == 4);
        assertEquals("20015", json(messages("PayCallBack").get(3)).get("status").getAsString());
    }

    @Test
    public void productQueryAnswersTheStore() {
        activity.GetProuctsByIds("{}", "[\"gem_60\"]", "OnProducts");
        JsonObject answer = json(awaitMessage("OnProducts"));
        assertEquals("2", answer.get("status").getAsString());
        assertTrue(answer.get("message").getAsString().contains("code 3"));
    }

    @Test
    public void payParamsNeedUserIdDefaultToHkdAndAreSigned() {
        // Without userId the params are null. Without currency, HKD is used. The money text 600
        // becomes the integer amount 600.
        assertNull(OrderManager.getInstance().getPayForeignParams(ORDER.replace("\"userId\":\"u1\",", "")));
        Map<String, Object> params = OrderManager.getInstance().getPayForeignParams(ORDER.replace("\"currency\":\"USD\",", ""));
        assertEquals("HKD", params.get("currency"));
        assertEquals(600, params.get("amount"));
        assertEquals(32, String.valueOf(params.get("sign")).length());
    }

    /**
     * Records what OrderManager posts on MBus.
     */
    public static class Recorder {
        /**
         * A CopyOnWriteArrayList, so the test thread can read it while bus events are added.
         */
        public final List<PayCommunicateDataBean> beans = new CopyOnWriteArrayList<>();

        public void onPayEvent(PayCommunicateDataBean bean) {
            beans.add(bean);
        }
    }

    @Test
    public void orderAnswersWithoutSuccessOrNumberFail() throws Exception {
        Recorder recorder = new Recorder();
        MBus.getDefault().register(recorder);
        // dealOrderResponseData is private, so it is reached by reflection with a reply text, a
        // params map and a Bundle.
        Method deal = OrderManager.class.getDeclaredMethod("dealOrderResponseData", String.class, Map.class, Bundle.class);
        deal.setAccessible(true);
        deal.invoke(OrderManager.getInstance(), "{\"status\":\"20001\"}", Map.of(), new Bundle());
        deal.invoke(OrderManager.getInstance(), "{\"status\":\"1\",\"data\":\"{\\\"other\\\":\\\"x\\\"}\"}", Map.of(), new Bundle());
        deal.invoke(OrderManager.getInstance(), "{\"status\":\"1\",\"data\":\"{\\\"pritatixNo\\\":\\\"P9\\\"}\"}", Map.of(), new Bundle());
        MBus.getDefault().unregister(recorder);
        // A status other than 1 passes through with action type 4. Status 1 whose data lacks
        // pritatixNo becomes status -4. A complete reply gives action type 1 with pritatixNo in
        // the bundle.
        assertEquals("20001", recorder.beans.get(0).getStatus());
        assertEquals("4", recorder.beans.get(0).getActionType());
        assertEquals("-4", recorder.beans.get(1).getStatus());
        assertEquals("1", recorder.beans.get(2).getActionType());
        assertEquals("P9", recorder.beans.get(2).getDataBundle().getString("pritatixNo"));
    }

    @Test
    public void notifyIsTriedThreeTimesThenFails() throws Exception {
        payUnavailable();
        Recorder recorder = new Recorder();
        MBus.getDefault().register(recorder);
        Field url = OrderManager.class.getDeclaredField("mPayOrderUrl");
        url.setAccessible(true);
        // The real url is kept so that the finally block restores it for later tests.
        Object payUrl = url.get(OrderManager.getInstance());
        url.set(OrderManager.getInstance(), "http://127.0.0.1:1");
        List<String> calls = new CopyOnWriteArrayList<>();
        try {
            // With the unreachable url, this call is expected to end in three PayNotifyServer
            // attempts, a single not_done callback and a bus event whose message ends in (-201).
            OrderManager.getInstance().seaGooglePayNotifyToServer(false, "P1", "gem_60", Map.of("data", "{}"), null, 2, result -> calls.add(String.valueOf(result)));
            await(() -> !recorder.beans.isEmpty());
        } finally {
            url.set(OrderManager.getInstance(), payUrl);
            MBus.getDefault().unregister(recorder);
        }
        assertEquals(List.of("not_done"), calls);
        int attempts = 0;
        // Each notify attempt logs one PayNotifyServer report under SDK-REPORT, so counting those
        // lines counts the attempts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK-REPORT")) {
            attempts += item.msg.contains("\"eventKey\":\"PayNotifyServer\"") ? 1 : 0;
        }
        assertEquals(3, attempts);
        assertTrue(recorder.beans.get(0).getMessage().endsWith("(-201)"));
    }
}
