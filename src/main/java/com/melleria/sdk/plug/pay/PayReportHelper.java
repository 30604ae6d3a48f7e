/*
 * A single shared instance builds a pay-step report addressed to ShushuReportPlugin and writes it
 * to the log under the tag "SDK-REPORT"; nothing is sent from this code.
 */
package com.melleria.sdk.plug.pay;

import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.log.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs each pay step under "SDK-REPORT", which DataReportExporter hands to ShuShu's sdkReport.
 */
public class PayReportHelper {
    private static final PayReportHelper INSTANCE = new PayReportHelper();

    public static PayReportHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The order fields and messages go into one JSON string, so eventValue carries nested JSON,
     * with messages as a JSON array.
     */
    public void chargeReport(String event, String orderId, String productId, Object extra, Object record, String... messages) {
        Map<String, Object> value = new HashMap<>();
        value.put("orderId", orderId);
        value.put("productId", productId);
        value.put("extra", extra);
        value.put("record", record);
        value.put("messages", messages);
        Map<String, String> body = new HashMap<>();
        // plugName, eventKey and eventValue are the fields that ShushuReportPlugin's report takes.
        body.put("plugName", "ShushuReportPlugin");
        body.put("eventKey", event);
        body.put("eventValue", GsonUtil.toJson(value));
        MLog.d("SDK-REPORT", GsonUtil.toJson(body));
    }
}
