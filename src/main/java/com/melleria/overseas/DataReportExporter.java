/*
 * Routes event-report log records to reporting plugins. Records tagged DATA-REPORT carry a JSON
 * body with plugName, eventKey and eventValue and are dispatched either to every plugin in the
 * cached event category or to the one named plugin. Records tagged SDK-REPORT go through
 * sdkReport. That path sends to the named plugin without consulting the cached plugin set. Any
 * exception is logged, not thrown, so a bad record never escapes log().
 */
package com.melleria.overseas;

import com.melleria.base.utils.PreCheck;
import com.mtl.framework.log.Exporter;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.PlugRouter;

import java.util.Set;

import org.json.JSONObject;

public class DataReportExporter extends Exporter {


    /**
     * Lazily filled plugin set for the event category; volatile so a set assigned on one logging
     * thread is seen by the others.
     */
    volatile Set<Plug> mPlugs;

    @Override
    public void log(int level, String tag, String[] heads, String[] bodies, long logTime) {
        try {
            if ("DATA-REPORT".equals(tag)) {
                // A null lookup result is retried on the next record. An empty set is kept, so
                // every later DATA-REPORT record returns early.
                if(mPlugs==null){
                    mPlugs = PlugRouter.getRouter().getPlugsByCategory("EVENT_CATEGORY");
                }
                // Even a single named plugin is skipped when the category holds no plugins.
                if(mPlugs==null || mPlugs.size()<1){
                    return;
                }
                MLog.d("游戏传入上报数据：" + bodies[0]);
                // The body must be JSON in bodies[0]; a missing element or malformed JSON throws
                // and is caught by the outer handler.
                JSONObject jsonObject = new JSONObject(bodies[0]);
                String plugName = jsonObject.optString("plugName");
                String optKey = jsonObject.optString("eventKey");
                if (optKey == null || optKey.isEmpty()) {
                    MLog.e("数据上报异常：eventKey 为空！");
                    return;
                }
                String optValue = jsonObject.optString("eventValue");
                if (optValue == null || optValue.isEmpty()) {
                    MLog.e("数据上报异常：eventValue 为空！");
                    return;
                }

                // With plugName "all", each plugin in the category gets the event. Any other
                // non-blank value sends it only to that plugin, which need not belong to the set.
                if ("all".equals(plugName)) {
                    //厂商与数数都上报
                    MLog.d("所有渠道上报 "+mPlugs.size());
                    for (Plug plug : mPlugs) {
                        // The per-plugin try lets one failing plugin be logged while the loop
                        // still reaches the rest.
                        try {
                            // The matched plugin name is called asynchronously with "gameReport",
                            // and every other plugin synchronously with "eventReport".
                            if ("ShushuReportPlugin".equalsIgnoreCase(plug.getPlugName())) {
                                PlugRouter.getRouter().executeSDKFuncAsync(null, plug.getPlugName(), "gameReport", optKey, optValue);
                            } else {
                                PlugRouter.getRouter().executeSDKFuncSync(plug.getPlugName(), "eventReport", optKey, optValue);
                            }
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                    }
                } else {
                    // A blank plugName that is not "all" reports nothing.
                    if (PreCheck.isAnyBlankOrNull(plugName)) {
                        MLog.d("传入上报渠道为空，不执行上报");
                        return;
                    }

                    try {
                        if ("ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                            PlugRouter.getRouter().executeSDKFuncAsync(null, plugName, "gameReport", optKey, optValue);
                        } else {
                            PlugRouter.getRouter().executeSDKFuncSync(plugName, "eventReport", optKey, optValue);
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
            } else if ("SDK-REPORT".equals(tag)) {
                //SDK自身发起的上报
                sdkReport(bodies[0]);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Parses an SDK-originated record and dispatches it like a single-plugin DATA-REPORT. It skips
     * the plugin-set check and the blank-name check. It calls the matched plugin with "sdkReport"
     * instead of "gameReport".
     */
    private void sdkReport(String logBody) {
        try {
            MLog.d("SDK传入上报数据：" + logBody);
            JSONObject jsonObject = new JSONObject(logBody);
            String plugName = jsonObject.optString("plugName");
            String optKey = jsonObject.optString("eventKey");
            if (optKey == null || optKey.isEmpty()) {
                MLog.e("SDK数据上报异常：eventKey 为空！");
                return;
            }
            String optValue = jsonObject.optString("eventValue");
            if (optValue == null || optValue.isEmpty()) {
                MLog.e("SDK数据上报异常：eventValue 为空！");
                return;
            }

            if ("ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                PlugRouter.getRouter().executeSDKFuncAsync(null, plugName, "sdkReport", optKey, optValue);
            } else {
                PlugRouter.getRouter().executeSDKFuncSync(plugName, "eventReport", optKey, optValue);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }
}
