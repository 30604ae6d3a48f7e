/*
 * Builds in-app purchase orders and reports the channel payment back to the pay server.
 * getPayForeignParams turns the game's JSON pay request into a signed parameter map.
 * generateGoogleOrder posts that map to create_order.do on a worker thread, and
 * dealOrderResponseData keeps the returned platform order number with its params and posts a pay
 * action. After the channel payment, seaGooglePayNotifyToServer sends the receipt fields to
 * googleplayNotifyBack.do with a retry count, and dealNotifyResponseData maps the server status to
 * a result bean and a "done"/"not_done" answer. Results reach listeners only as
 * PayCommunicateDataBean posts on MBus, each made after the pay tip is dismissed.
 */
package com.melleria.sdk.plug.pay.manager;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.melleria.base.constant.BaseConstant;
import com.melleria.base.constant.ResId;
import com.melleria.base.utils.PreCheck;
import com.melleria.base.utils.ResUtil;
import com.melleria.base.utils.SignUtil;
import com.melleria.config.ConfigService;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.bean.BaseBean;
import com.melleria.sdk.plug.pay.PayReportHelper;
import com.melleria.sdk.plug.pay.data.PayCommunicateDataBean;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ProgressUtil;
import com.melleria.sdk.utils.SeaResUtil;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.base.Singleton;
import com.mtl.framework.callback.SingleCall;
import com.mtl.framework.eventbus.MBus;
import com.mtl.framework.http.HttpManager;
import com.mtl.framework.http.callback.StringCallback;
import com.mtl.framework.kv.MKV;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.PlugRouter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance holds the pay URL, the latest order's fields, the panel Activity and the
 * per-order params. The constructor is private, so the Singleton holder below is the only place an
 * instance is made.
 */
public class OrderManager
{
    /**
     * Holder whose create() supplies the instance that getInstance returns.
     */
    private static final Singleton<OrderManager> SeaOrderManagerSingleton = new Singleton<OrderManager>()
    {
        @Override
        public OrderManager create()
        {
            return new OrderManager();
        }
    };


    /**
     * Base URL for both the create-order and the notify endpoints. It comes from the SDK domain
     * config, or from the plugin router when that config throws or is blank.
     */
    protected String mPayOrderUrl;
    /**
     * mGame and mChannelNo are read once, in the constructor, and are used both in the sign and in
     * the order payload.
     */
    private String mGame;
    private String mChannelNo;
    /**
     * Rewritten on every getPayForeignParams call, so it holds the currency of the latest order
     * built.
     */
    private String mCurrency;

    /**
     * The latest platform order number, set in dealOrderResponseData. The next three fields are
     * set by getPayForeignParams. Each new order overwrites them, so they describe only the most
     * recent order.
     */
    protected String mPritatixNo;
    protected String mGameOrderNo;
    protected String mProductId;
    protected String mAmount;

    /**
     * 各订单的下单参数，按平台订单号
     */
    private final Map<String, Map> mOrderParams = Collections.synchronizedMap(new HashMap<String, Map>());

    /**
     * 面板 Activity
     */
    private Activity mActivity;


    /**
     * Every caller shares this one instance, so the fields above are shared across all orders in
     * the process.
     */
    public static OrderManager getInstance()
    {
        return SeaOrderManagerSingleton.get();
    }


    /**
     * The game and channel are read before the URL. A failure while reading the URL is logged but
     * does not stop construction.
     */
    private OrderManager()
    {
        mGame = ConfigService.getService().getGameInfo().getGame();
        mChannelNo = ConfigService.getService().getGameInfo().getChannel();
        try
        {
            // Any exception in this config chain leaves mPayOrderUrl null, and the check below
            // then takes the fallback.
            mPayOrderUrl = ConfigService.getService().getConfigInfo().getSdkDomainConfig().getPayUrl();
        }
        catch (Exception exception)
        {
            MLog.e(exception);
        }
        if (PreCheck.isAnyBlankOrNull(mPayOrderUrl))
        {
            // The router result is cast to String. If the plugin returns another type, this cast
            // throws out of the constructor.
            mPayOrderUrl = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", "getPayDefaultUrl");
        }
    }


    /**
     * 封装游戏支付参数
     */
    public Map<String, Object> getPayForeignParams(String channelPayParams)
    {
        // Returns null on every rejection: bad JSON, a null parse result, a blank productId or
        // userId, or any exception in the block below. A caller can therefore treat null as "do
        // not place the order".
        Map params = null;
        try
        {
            params = GsonUtil.gson().fromJson(channelPayParams, HashMap.class);
        }
        catch (Exception exception)
        {
            MLog.e("OrderManager_getPayForeignParams_error:", exception);
            return null;
        }
        if (params == null)
        {
            MLog.e("封装游戏支付参数：原始数据解析失败");
            return null;
        }

        // Inside this block, a money value that Double.valueOf cannot parse throws and ends in the
        // catch that returns null; a missing key, for example, yields the text "null". A parsed
        // value is truncated toward zero by intValue, so "6.99" becomes amount 6.
        try
        {
            Map<String, Object> paramsMap = new HashMap<>();

            /*
            # title:CP游戏id
            # optional:false
            # define:CP游戏id
            # property:mGame
             */
            String game = mGame;
            /*
            # title:渠道编号
            # optional:false
            # define:渠道编号
            # property:mChannelNo
             */
            String channelNo = mChannelNo;
            /*
            # title:游戏商品Id
            # optional:false
            # define:游戏商品Id
            # property:(Object)params.get(productId)
             */
            String productId = String.valueOf(params.get("productId"));
            // Both productId and userId are required; either one blank ends the call with null
            // before any field is written.
            if (PreCheck.isAnyBlankOrNull(productId))
            {
                MLog.d("游戏传入productId为空：" + params.get("productId"));
                return null;
            }
            /*
            # title:CP平台用户Id
            # optional:false
            # define:CP平台用户Id
            # property:(Object)params.get(userId)
             */
            String userId = String.valueOf(params.get("userId"));
            if (PreCheck.isAnyBlankOrNull(userId))
            {
                MLog.d("游戏传入userId为空：" + params.get("userId"));
                return null;
            }
            /*
            # title:金额
            # optional:false
            # define:金额
            # property:String.valueOf(Double.valueOf(String.valueOf(params.get(money))).intValue())
             */
            int amount = Double.valueOf(String.valueOf(params.get("money"))).intValue();
            /*
            # title:币种 HKD
            # optional:true
            # define:币种 默认HKD
            # property:String.valueOf(params.get(currency)
             */
            mCurrency = "HKD";
            // The currency defaults to HKD when the game sends none.
            if (params.get("currency") != null)
            {
                // Any non-null value is turned into text as is; for example, "USD" replaces the
                // HKD default. The value is kept in the shared field, and that field is also
                // passed to the sign.
                mCurrency = String.valueOf(params.get("currency"));
            }
            /*
            # title:游戏订单号
            # optional:true
            # define:游戏订单号
            # property:String.valueOf(params.get(orderId)
             */
            String gameOrderNo = "";
            // Optional fields stay as empty strings when they are absent. The sign and the payload
            // then both get "" and not "null".
            Object objOrderId = params.get("orderId");
            if (objOrderId != null)
            {
                gameOrderNo = String.valueOf(objOrderId);
            }
            /*
            # title:角色Id
            # optional:true
            # define:角色Id
            # property:String.valueOf(params.get(roleId)
             */
            String roleId = "";
            // Same rule as orderId: a missing roleId is sent and signed as "".
            Object objRoleId = params.get("roleId");
            if (objRoleId != null)
            {
                roleId = String.valueOf(objRoleId);
            }
            /*
            # title:商品名称
            # optional:false
            # define:商品名称
            # property:String.valueOf(params.get(productName)
             */
            String productName = String.valueOf(params.get("productName"));
            // The game's key is "notifyUri", but the value is sent as notifyUrl. A blank value is
            // replaced by "" so that the sign and the payload agree.
            String notifyUrl = String.valueOf(params.get("notifyUri"));
            if (PreCheck.isAnyBlankOrNull(notifyUrl))
            {
                notifyUrl = "";
            }
            /*
            # title:游戏区服
            # optional:false
            # define:游戏区服
            # property:String.valueOf(params.get(zoneId)
             */
            String gameArea = String.valueOf(params.get("zoneId"));
            //签名参数
            String sign = SignUtil.getOrderSign(PayConstant.G_1, "" + amount, channelNo, mCurrency, game, gameArea, gameOrderNo, notifyUrl, productId, roleId, userId, UserManager.getInstance().getLoginToken());

            /** 通用字段 */
            paramsMap.put("gameOrderNo", gameOrderNo);
            // The sign above is built from the same locals that are put here, with amount passed
            // as text (6 becomes "6") and the login token added. A change to one set of values
            // needs the same change to the other to keep them matching.
            paramsMap.put("channelNo", channelNo);
            paramsMap.put("game", game);
            // Stored as an Integer, so Gson writes it as a JSON number, while the sign used its
            // text form.
            paramsMap.put("amount", amount);
            paramsMap.put("currency", mCurrency);
            /** 海外额外字段 */
            paramsMap.put("sid", userId);
            paramsMap.put("roleId", roleId);
            paramsMap.put("gameArea", gameArea);
            paramsMap.put("notifyUrl", notifyUrl);
            paramsMap.put("productName", productName);
            paramsMap.put("productId", productId);
            // extInfo is passed through as the parsed object and is not among the signed values.
            paramsMap.put("extInfo", params.get("extInfo"));
            paramsMap.put("sign", sign);
            paramsMap.put("serial", PhoneUtil.getSerialno());
            // Saves the latest order values on the shared fields. The next call to this method
            // overwrites them.
            mProductId = productId;
            mAmount = String.valueOf(amount);
            // Read back from the map, so it equals the local gameOrderNo, which is "" when the
            // game sent no orderId.
            mGameOrderNo = String.valueOf(paramsMap.get("gameOrderNo"));

            return paramsMap;

        }
        catch (Exception exception)
        {
            MLog.e("SeaOrderManager_getPayForeignParams_exception:", exception);
            return null;
        }

    }

    /**
     * 谷歌下单
     *
     * @param activity
     * @param params
     * @param channelPayData
     */
    public void generateGoogleOrder(Activity activity, Map params, Bundle channelPayData)
    {
        // mActivity is set before the thread starts, because the thread's run uses it at once. The
        // notify step's loading tip also reuses it later.
        try
        {
            mActivity = activity;
            SeaGooglePayThread seaGooglePayThread = new SeaGooglePayThread(params, channelPayData);
            seaGooglePayThread.start();
        }
        catch (Exception exception)
        {
            // This catch is reached only if the thread cannot be built or started. The failure
            // goes to listeners as status "-4" with code -204 in the message.
            MLog.e("SeaOrderManager_generateGoogleOrder_error", exception);
            PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
            payCommunicateDataBean.setActionType("4");
            payCommunicateDataBean.setStatus("-4");
            payCommunicateDataBean.setParams(GsonUtil.gson().toJson(params));
            payCommunicateDataBean.setDataBundle(channelPayData);
            payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-204)");
            payNotifyChannel(payCommunicateDataBean);
        }
    }

    /**
     * An inner, non-static class, so it reads the outer mActivity and mPayOrderUrl and calls
     * dealOrderResponseData on the shared instance.
     */
    class SeaGooglePayThread extends Thread
    {
        private Map<String, Object> mParams;
        private Bundle mChannelPayData;

        public SeaGooglePayThread(Map params, Bundle channelPayData)
        {
            this.mParams = params;
            this.mChannelPayData = channelPayData;
        }

        @Override
        public void run()
        {
            try
            {
                // The loading tip is posted to the UI thread because run executes on this worker
                // thread. A failure here is only logged, and the order request below still goes
                // out.
                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MLog.d("谷歌充值 | 海外谷歌创建订单显示loading");
                        String waitOrderMsg = SeaResUtil.getString("lt_android_wait_order_msg");
                        // When the SDK string is blank, the tip falls back to the app's local
                        // string resource.
                        if (PreCheck.isAnyBlank(waitOrderMsg))
                        {
                            waitOrderMsg = ResUtil.getString(mActivity, ResId.string.lt_wait_order_msg);
                        }
                        ProgressUtil.showPayTip(mActivity, waitOrderMsg);
                    }
                });
            }
            catch (Exception exception)
            {
                MLog.e(exception);
            }
            try
            {
                //发起请求服务器下单
                String orderUrl = mPayOrderUrl + "/pay/create_order.do";

                // The JSON body text is also reused as the params of the error bean if the request
                // fails.
                String params = GsonUtil.toJson(mParams);
                MLog.d("下单参数：" + params);

                // The login token goes in a header as well as into the sign that
                // getPayForeignParams computed.
                Map<String, String> httpHeader = new HashMap<>();
                httpHeader.put("Content-Type", "application/json");
                httpHeader.put("token", UserManager.getInstance().getLoginToken());
                // A JSON POST with a timeout value of 15. The outcome arrives only through the
                // callback below.
                HttpManager.getInstanse().httpRequest().postJson().url(orderUrl).addJsonStr(params).addHeaders(httpHeader).setTimeout(15).execute(new StringCallback()
                {
                    @Override
                    public void onError(Throwable throwable)
                    {
                        // A transport failure is reported as status "-4" with the request body
                        // attached, and this path makes no retry.
                        MLog.e("SeaGooglePayThread_httpRequest_error", throwable);
                        PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
                        payCommunicateDataBean.setStatus("-4");
                        payCommunicateDataBean.setParams(params);
                        payCommunicateDataBean.setDataBundle(mChannelPayData);
                        payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_order_fail_msg") + "(Request order exception)");
                        payNotifyChannel(payCommunicateDataBean);
                    }

                    @Override
                    public void onResponse(String responseData, long reqTimestamp, double callbackTimestamp, double handleTimestamp)
                    {
                        // Hands the raw body to dealOrderResponseData together with this thread's
                        // params and bundle.
                        dealOrderResponseData(responseData, mParams, mChannelPayData);
                    }
                });
            }
            catch (Exception exception)
            {
                // Catches failures while building or sending the request, such as a null
                // mPayOrderUrl in the URL, and reports them as status "-4".
                MLog.e("SeaGooglePayThread_error:", exception);
                PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
                payCommunicateDataBean.setStatus("-4");
                payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_order_fail_msg") + "(run exception)");
                payCommunicateDataBean.setParams(GsonUtil.gson().toJson(mParams));
                payCommunicateDataBean.setDataBundle(mChannelPayData);
                payNotifyChannel(payCommunicateDataBean);
            }
        }
    }

    /**
     * 与服务器交互后 处理返回数据 + 返回结果给渠道 + 通知服务器充值
     *
     * @param responseJson
     * @param params
     * @param channelPayData
     */
    private void dealOrderResponseData(String responseJson, Map params, Bundle channelPayData)
    {
        // Sorts the create-order reply into a set of outcomes. A null parse gives "-3". Status "1"
        // with blank data gives "-3". Unparseable data or a blank order number gives "-4". A
        // usable order number starts the pay step. Any other status is passed through as the bean
        // status.
        try
        {
            BaseBean baseJsonObj = GsonUtil.gson().fromJson(responseJson, new TypeToken<BaseBean>()
            {
            }.getType());
            // Gson returns null for an empty body, so an empty reply ends here.
            if (baseJsonObj == null)
            {
                PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
                payCommunicateDataBean.setStatus("-3");
                payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(order: data null)");
                payCommunicateDataBean.setParams(GsonUtil.gson().toJson(params));
                payCommunicateDataBean.setDataBundle(channelPayData);
                payNotifyChannel(payCommunicateDataBean);
            }
            else if ("1".equals(baseJsonObj.getStatus()))
            {
                // Status "1" is the only server status that can lead to the pay step.
                String orderData = String.valueOf(baseJsonObj.getData());
                if (PreCheck.isAnyBlankOrNull(orderData))
                {
                    PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
                    payCommunicateDataBean.setStatus("-3");
                    payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(order: data null)");
                    payCommunicateDataBean.setParams(GsonUtil.gson().toJson(params));
                    payCommunicateDataBean.setDataBundle(channelPayData);
                    payNotifyChannel(payCommunicateDataBean);
                }
                else
                {
                    //json字符串转对象
                    Map map = null;
                    try
                    {
                        // A parse failure is only logged here and then falls through to the null
                        // check below.
                        map = GsonUtil.gson().fromJson(orderData, Map.class);
                    }
                    catch (Exception exception)
                    {
                        MLog.e("SeaGooglePayThread_下单返回data数据解析_error：", exception);
                    }
                    if (map == null)
                    {
                        PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
                        payCommunicateDataBean.setStatus("-4");
                        payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_order_fail_msg") + "(data error)");
                        payCommunicateDataBean.setParams(GsonUtil.gson().toJson(params));
                        payCommunicateDataBean.setDataBundle(channelPayData);
                        payNotifyChannel(payCommunicateDataBean);
                        return;
                    }

                    /*
                    # title:平台订单号
                    # optional:false
                    # define:平台订单号
                    # property:(String)map.get(pritatixNo)
                    */
                    String pritatixOrderId = (String) map.get("pritatixNo");
                    // The value is cast to String above, so a non-string pritatixNo throws and
                    // lands in the outer catch as "-4" instead.
                    if (PreCheck.isAnyBlank(pritatixOrderId))
                    {
                        PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
                        payCommunicateDataBean.setStatus("-4");
                        payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_order_fail_msg") + "(No. Null)");
                        payCommunicateDataBean.setParams(GsonUtil.gson().toJson(params));
                        payCommunicateDataBean.setDataBundle(channelPayData);
                        payNotifyChannel(payCommunicateDataBean);
                        return;
                    }
                    // The order's params are kept under the platform order number for the success
                    // bundle of the notify step. The number is also written into the caller's own
                    // bundle, which is then passed on to the payment step.
                    mPritatixNo = pritatixOrderId;
                    mOrderParams.put(pritatixOrderId, params);
                    channelPayData.putString("pritatixNo", pritatixOrderId);
                    // A stored flag picks the action type. Its default "0" gives action "1", and
                    // any other value gives "2". This bean carries no status and goes through
                    // payNotifyChannelPay, which keeps the action type.
                    String isOutAppPay = MKV.defaultMKV().getString("isOutAppPay", "0");
                    PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
                    payCommunicateDataBean.setDataBundle(channelPayData);
                    payCommunicateDataBean.setParams(GsonUtil.gson().toJson(params));
                    if ("0".equals(isOutAppPay))
                    {
                        payCommunicateDataBean.setActionType("1");
                    }
                    else
                    {
                        payCommunicateDataBean.setActionType("2");
                    }
                    payNotifyChannelPay(payCommunicateDataBean);
                }
            }
            else
            {
                // The server's own status becomes the bean status. When no error text is mapped to
                // it, the message is the generic text with the code; an unmatched status "1001",
                // for example, gives "...(1001)".
                PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
                payCommunicateDataBean.setStatus(baseJsonObj.getStatus());
                String errorCodeString = SeaResUtil.getErrorCodeString(baseJsonObj.getStatus());
                if (PreCheck.isAnyBlankOrNull(errorCodeString))
                {
                    errorCodeString = SeaResUtil.getString("lt_android_pay_order_text") + "(" + baseJsonObj.getStatus() + ")";
                }
                payCommunicateDataBean.setMessage(errorCodeString);
                payCommunicateDataBean.setDataBundle(channelPayData);
                payCommunicateDataBean.setParams(GsonUtil.gson().toJson(params));
                payNotifyChannel(payCommunicateDataBean);
            }
        }
        catch (Exception exception)
        {
            // Any exception above, including a bad cast, ends as "-4" with the order params and
            // bundle attached.
            MLog.e("SeaOrderManager_dealOrderResponseData_error", exception);
            PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
            payCommunicateDataBean.setStatus("-4");
            payCommunicateDataBean.setDataBundle(channelPayData);
            payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_order_text") + "(order deal exception)");
            payCommunicateDataBean.setParams(GsonUtil.gson().toJson(params));
            payNotifyChannel(payCommunicateDataBean);
        }
    }

    /**
     * 海外谷歌支付 渠道充值成功后 与服务端交互
     *
     * @param pritatixOrderId 平台订单号
     * @param productId      商品Id
     * @param params         渠道支付参数
     * @param reportData     打点数据
     * @param asyncCall         成功/失败回调
     * @param retries        重试次数
     */
    public void seaGooglePayNotifyToServer(final boolean isCheckRepeat, final String pritatixOrderId, final String productId, final Map<String, String> params, final String reportData, final int retries, final SingleCall asyncCall)
    {
        // The tip uses mActivity from the last generateGoogleOrder. If that is still null, showing
        // the tip throws, and the error is only logged; the notify still runs.
        try
        {
            MLog.d("谷歌充值 | 推动订单通知服务端显示loading");

            String waitOrderMsg = SeaResUtil.getString("lt_android_wait_order_msg");
            if (PreCheck.isAnyBlank(waitOrderMsg))
            {
                waitOrderMsg = ResUtil.getString(mActivity, ResId.string.lt_wait_order_msg);
            }
            ProgressUtil.showPayTip(mActivity, waitOrderMsg);
        }
        catch (Exception exception)
        {
            MLog.e(exception);
        }
        // The request runs on a new thread because doSeaGooglePayNotify makes a synchronous call.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String serviceUrl = mPayOrderUrl + "/pay/googleplayNotifyBack.do";
                doSeaGooglePayNotify(pritatixOrderId, productId, params, serviceUrl, reportData, retries, asyncCall);
            }
        }).start();

    }

    /**
     * 谷歌充值回调通知服务器
     *
     * @param pritatixOrderId
     * @param productId
     * @param params
     * @param notifyUrl
     * @param reportData 打点数据
     * @param retries
     */
    private void doSeaGooglePayNotify(final String pritatixOrderId, final String productId, final Map<String, String> params, final String notifyUrl
            , final String reportData, final int retries, final SingleCall asyncCall)
    {
        // Each attempt, retries included, first records a report and then posts the four receipt
        // fields. A failed attempt calls this method again with retries - 1 and no delay, so
        // retries = 2 allows up to 3 attempts. The final failure answers "not_done" and posts
        // status "2". The message code then shows the cause: -201 for a transport error, -202 for
        // a reply that could not be used, and -203 for an exception while sending.
        try
        {
            Map<String, Object> recordParams = new HashMap<>();
            recordParams.put("notifyParams", params);
            recordParams.put("reportData", reportData);
            recordParams.put("url", notifyUrl);
            PayReportHelper.getInstance().chargeReport("PayNotifyServer", pritatixOrderId, productId, null, recordParams, "调用服务端校验充值接口");
            // A synchronous form POST with a timeout value of 5. The four values are read from
            // params by key, and a missing key gives null for that field.
            HttpManager.getInstanse().httpRequest().post().Sync().url(notifyUrl).setTimeout(5)
                    .addParam("data", params.get("data"))
                    .addParam("sign", params.get("sign"))
                    .addParam("developerPayload", params.get("developerPayload"))
                    .addParam("token", params.get("token"))
                    .execute(new StringCallback()
                    {

                        @Override
                        public void onError(Throwable throwable)
                        {
                            // Transport errors are recorded with isLostOrder "0" before the retry
                            // decision.
                            Map<String, Object> record = new HashMap<>();
                            record.put("notifyParams", params);
                            record.put("url", notifyUrl);
                            record.put("failMsg", throwable.getMessage());
                            record.put("isLostOrder", "0");
                            PayReportHelper.getInstance().chargeReport("PayNotifyServerResult", pritatixOrderId, productId, null, record, "onError", "onError:" + throwable.getMessage());
                            // Another attempt is made only while retries is above zero.
                            if (retries > 0)
                            {
                                doSeaGooglePayNotify(pritatixOrderId, productId, params, notifyUrl, reportData, retries - 1, asyncCall);
                            }
                            else
                            {
                                if (asyncCall != null)
                                {
                                    asyncCall.call("not_done");
                                }
                                PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
                                payCommunicateDataBean.setStatus("2");
                                payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-201)");
                                payNotifyChannel(payCommunicateDataBean);
                            }

                        }

                        @Override
                        public void onResponse(String responseData, long reqTimestamp, double callbackTimestamp, double handleTimestamp)
                        {
                            // dealNotifyResponseData returns false only for an unparseable reply,
                            // a blank or "error" status, or an exception. Only those cases are
                            // retried.
                            boolean result = dealNotifyResponseData(pritatixOrderId, productId, responseData, reportData, asyncCall);
                            if (!result)
                            {
                                if (retries > 0)
                                {
                                    doSeaGooglePayNotify(pritatixOrderId, productId, params, notifyUrl, reportData, retries - 1, asyncCall);
                                }
                                else
                                {
                                    if (asyncCall != null)
                                    {
                                        asyncCall.call("not_done");
                                    }
                                    PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
                                    payCommunicateDataBean.setStatus("2");
                                    payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-202)");
                                    payNotifyChannel(payCommunicateDataBean);
                                }
                            }
                        }
                    });
        }
        catch (Exception exception)
        {
            // An exception thrown while sending is not retried. It answers "not_done" and posts
            // code -203 at once.
            MLog.e("SeaOrderManager_doSeaGooglePayNotify_error:", exception);
            if (asyncCall != null)
            {
                asyncCall.call("not_done");
            }
            PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
            payCommunicateDataBean.setStatus("2");
            payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(-203)");
            payNotifyChannel(payCommunicateDataBean);
        }
    }

    /**
     * 谷歌充值成功后 服务器返回结果
     *
     * @param pritatixOrderId 平台订单号
     * @param productId      商品Id
     * @param responseData   服务器返回数据
     * @param reportData     打点数据
     */
    private boolean dealNotifyResponseData(String pritatixOrderId, String productId, String responseData, String reportData, SingleCall asyncCall)
    {
        // Returns true once a usable status was read, whatever that status is, so the caller stops
        // retrying. Returns false otherwise.
        try
        {
            boolean result = false;
            String status = null;
            Map notifyMap = GsonUtil.gson().fromJson(responseData, Map.class);

            if (notifyMap == null)
            {
                String message = String.format("服务端返回数据处理失败 response[%s]", responseData);
                PayReportHelper.getInstance().chargeReport("PayNotifyServerResult", pritatixOrderId, productId, null, null, "onResponse", message);
                return false;
            }
            else
            {
                // The status is cast to String. A numeric JSON status, which Gson reads as a
                // Double, makes the cast throw and ends in the catch below, returning false.
                Object objStatus = notifyMap.get(BaseConstant.HTTP_RESULT_KEY_STATUS);
                if (objStatus != null)
                {
                    status = (String) objStatus;

                }
            }
            // A blank status or "error" is reported and returns false, so the caller retries.
            if (PreCheck.isAnyBlank(status) || "error".equals(status))
            {
                String message = String.format("服务端返回数据status[%s]", status);
                PayReportHelper.getInstance().chargeReport("PayNotifyServerResult", pritatixOrderId, productId, null, null, "onResponse", message);
                return false;
            }


            //充值信息
            Bundle payData = new Bundle();
            // The bundle is filled from the params of the order that pritatixOrderId names, so a
            // newer order started before this notify finishes does not change it. An order that
            // this process did not place has no game order number, amount or currency here.
            Map order = mOrderParams.get(pritatixOrderId);
            if (order != null)
            {
                payData.putString("currency", String.valueOf(order.get("currency")));
                payData.putString("gameOrderNo", String.valueOf(order.get("gameOrderNo")));
                payData.putString("money", String.valueOf(order.get("amount")));
            }
            payData.putString("pritatixNo", pritatixOrderId);
            payData.putString("productId", productId);

            // Three statuses count as success: "success", "1" and "70018". Only this branch
            // attaches the payData bundle, with reportData added when it is present.
            if ("success".equals(status) || "1".equals(status) || "70018".equals(status))
            {
                //充值成功
                if (!PreCheck.isAnyBlankOrNull(reportData))
                {
                    payData.putString("reportData", reportData);
                }
                if (asyncCall != null)
                {
                    asyncCall.call("done");
                }
                PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
                payCommunicateDataBean.setStatus("1");
                payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_success_msg"));
                payCommunicateDataBean.setDataBundle(payData);
                payNotifyChannel(payCommunicateDataBean);
                result = true;
            }
            else if ("20015".equals(status))
            {
                //充值失败
                if (asyncCall != null)
                {
                    // Status "20015" answers "done" and posts the server status as a failure
                    // without the payData bundle.
                    asyncCall.call("done");
                }
                Map<String, Object> record = new HashMap<>();
                record.put("response", responseData);
                record.put("reportData", reportData);
                record.put("isLostOrder", "0");
                String message = String.format("服务端返回status[%s]", status);

                PayReportHelper.getInstance().chargeReport("PayNotifyServerResult", pritatixOrderId, productId, null, record, "onResponse", message);

                PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
                payCommunicateDataBean.setStatus(status);
                payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(" + status + ")");
                payNotifyChannel(payCommunicateDataBean);
                result = true;
            }
            else if ("30001".equals(status) || "70007".equals(status))
            {
                //充值失败 回调not_done
                if (asyncCall != null)
                {
                    // Statuses "30001" and "70007" are the only failure statuses that answer
                    // "not_done".
                    asyncCall.call("not_done");
                }
                Map<String, Object> record = new HashMap<>();
                record.put("response", responseData);
                record.put("reportData", reportData);
                record.put("isLostOrder", "0");
                String message = String.format("服务端返回status[%s]", status);

                PayReportHelper.getInstance().chargeReport("PayNotifyServerResult", pritatixOrderId, productId, null, record, "onResponse", message);

                PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
                payCommunicateDataBean.setStatus(status);
                payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(" + status + ")");
                payNotifyChannel(payCommunicateDataBean);
                result = true;
            }
            else
            {
                //充值失败
                if (asyncCall != null)
                {
                    // Any other non-blank status answers "done" and is passed through as the bean
                    // status.
                    asyncCall.call("done");
                }

                Map<String, Object> record = new HashMap<>();
                record.put("response", responseData);
                record.put("reportData", reportData);
                record.put("isLostOrder", "0");
                String message = String.format("服务端返回status[%s]", status);

                PayReportHelper.getInstance().chargeReport("PayNotifyServerResult", pritatixOrderId, productId, null, record, "onResponse", message);

                PayCommunicateDataBean payCommunicateDataBean = new PayCommunicateDataBean();
                payCommunicateDataBean.setStatus(status);
                payCommunicateDataBean.setMessage(SeaResUtil.getString("lt_android_pay_fail_msg") + "(" + status + ")");
                payNotifyChannel(payCommunicateDataBean);
                result = true;
            }
            return result;
        }
        catch (Exception e)
        {
            // Exceptions are reported with the raw response, and the method then falls through to
            // return false, so the caller retries.
            MLog.e("SeaOrderManager_dealNotifyResponseData_error:", e);
            Map<String, Object> record = new HashMap<>();
            record.put("response", responseData);
            record.put("reportData", reportData);
            record.put("isLostOrder", "0");
            String message = String.format("处理服务端返回数据异常[%s]", e.getMessage());
            PayReportHelper.getInstance().chargeReport("PayNotifyServerResult", pritatixOrderId, productId, null, record, "onResponseException", message);
        }
        return false;
    }

    /**
     * Forces action type "4" on every result bean, replacing any value that was set before this
     * call.
     */
    private void payNotifyChannel(PayCommunicateDataBean bean)
    {
        //消失
        ProgressUtil.dismissPayTip();
        bean.setActionType("4");
        MBus.getDefault().post(bean);
    }

    /**
     * Unlike payNotifyChannel, this keeps the caller's action type ("1" or "2"), so listeners can
     * tell the pay step apart from a final result.
     */
    private void payNotifyChannelPay(PayCommunicateDataBean bean)
    {
        //消失
        ProgressUtil.dismissPayTip();
        MBus.getDefault().post(bean);
    }


}
