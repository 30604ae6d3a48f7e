/*
 * Runs Google Play in-app purchases between the game, OrderManager and Play Billing. pay keeps the
 * game's callback and asks OrderManager for an order; OrderManager's results come back over MBus
 * to onPayEvent, registered in init. An event whose action type is not "4" carries a new order:
 * its bundle is kept in mPayData, the product is queried and the billing flow starts with the
 * bundle's pritatixNo as account id. Play reports to onPurchasesUpdated, which sends each
 * completed purchase to the server and consumes it once the server answers "done"; an action-"4"
 * event carries the answer for the game. mPayCallBack and mPayData belong to the latest pay.
 */
package com.melleria.sdk.plug.pay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.melleria.MelleRiaSdk;
import com.melleria.sdk.bean.BaseBean;
import com.melleria.sdk.plug.pay.data.PayCommunicateDataBean;
import com.melleria.sdk.plug.pay.manager.OrderManager;
import com.melleria.sdk.utils.ProgressUtil;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.callback.SingleCall;
import com.mtl.framework.eventbus.MBus;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play 支付：OrderManager 下单，经 MBus 回到这里用 Play Billing 购买，购买结果通知服务端后再回调游戏
 */
@APlug
public class GooglePlugin extends Plug implements PurchasesUpdatedListener {
    /**
     * Built in init; every billing call here needs init to have run.
     */
    private BillingClient mBillingClient;
    /**
     * Only the latest pay's callback is kept, and answer does not clear it, so each later failure
     * or action-"4" event reaches it as well.
     */
    private OptCallBack mPayCallBack;
    /**
     * Starts empty, so a billing failure before any order answers with no extra fields.
     */
    private Bundle mPayData = new Bundle();

    @Override
    public void init(Context context) {
        // With pending purchases enabled, a pending purchase reaches onPurchasesUpdated and is
        // skipped there until it is PURCHASED.
        mBillingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        // Without this registration onPayEvent gets none of OrderManager's beans; onDestroy undoes
        // it.
        MBus.getDefault().register(this);
    }

    @APlugFunc
    public void pay(OptCallBack callBack, String json) {
        mPayCallBack = callBack;
        Map params = OrderManager.getInstance().getPayForeignParams(json);
        if (params == null) {
            // Goes to the callback stored just above, with status "2" and no data.
            answer("2", "支付参数错误", null);
            return;
        }
        // Gets a fresh Bundle, and the order comes back later as an MBus event, not as a return
        // value.
        OrderManager.getInstance().generateGoogleOrder(MelleRiaSdk.getCurrentActivity(), params, new Bundle());
    }

    /**
     * OrderManager 的下单与通知结果
     */
    public void onPayEvent(final PayCommunicateDataBean bean) {
        // Action "4" is the final result, and its status, message and bundle go to the game as
        // they are.
        if ("4".equals(bean.getActionType())) {
            answer(bean.getStatus(), bean.getMessage(), bean.getDataBundle());
            return;
        }
        // Kept for billingFailed and for the account id set on the billing flow.
        mPayData = bean.getDataBundle();
        // params is JSON: {"productId":"gem_100"} gives "gem_100", and a missing key gives the
        // string "null", which is then queried as a product id.
        final String productId = String.valueOf(GsonUtil.fromJson(bean.getParams(), Map.class).get("productId"));
        withProductDetails(new SingleCall<List<ProductDetails>>() {
            @Override
            public void call(List<ProductDetails> productDetails) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(List.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails.get(0)).build()))
                        .setObfuscatedAccountId(mPayData.getString("pritatixNo"))
                        .build();
                BillingResult result = mBillingClient.launchBillingFlow(MelleRiaSdk.getCurrentActivity(), flowParams);
                // A launch that is not OK ends the pay now with status "2"; an OK launch leaves
                // the outcome to onPurchasesUpdated.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    billingFailed(result);
                }
            }
        }, new SingleCall<BillingResult>() {
            @Override
            public void call(BillingResult result) {
                billingFailed(result);
            }
        }, productId);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A user cancel, any other error code or a null list ends the pay with status "2" and the
        // fields of mPayData.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            billingFailed(billingResult);
            return;
        }
        for (final Purchase purchase : purchases) {
            // Pending and other incomplete purchases are only logged, neither notified nor
            // consumed.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                MLog.d("谷歌充值 | 订单未完成：" + purchase.getOriginalJson());
                continue;
            }
            AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
            // With no account identifiers the order number is null and is passed on as null.
            String pritatixNo = identifiers == null ? null : identifiers.getObfuscatedAccountId();
            Map<String, String> params = new HashMap<>();
            // The server gets the purchase JSON, its signature, the order number and the purchase
            // token.
            params.put("data", purchase.getOriginalJson());
            params.put("sign", purchase.getSignature());
            params.put("developerPayload", pritatixNo);
            params.put("token", purchase.getPurchaseToken());
            // Only the first product id of the purchase is sent; the other arguments are passed as
            // they stand.
            OrderManager.getInstance().seaGooglePayNotifyToServer(false, pritatixNo, purchase.getProducts().get(0), params, null, 2, new SingleCall<String>() {
                @Override
                public void call(String result) {
                    // Only a "done" reply consumes the purchase, and any other reply leaves it
                    // unconsumed in Play.
                    if ("done".equals(result)) {
                        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult consumeResult, String purchaseToken) {
                                // The consume result is only logged, and nothing is answered to
                                // the game here.
                                MLog.d("谷歌充值 | 消耗结果：" + consumeResult.getResponseCode());
                            }
                        });
                    }
                }
            });
        }
    }

    @APlugFunc
    public void getProductByIds(final OptCallBack callBack, String json) {
        // Expects a JSON array such as ["gem_100","gem_500"]; a null parse result answers status
        // "2" with the raw json in the message.
        String[] ids = GsonUtil.fromJson(json, String[].class);
        if (ids == null) {
            callBack.onComplete(GsonUtil.toJson(new BaseBean("2", "商品参数错误: " + json, null)));
            return;
        }
        withProductDetails(new SingleCall<List<ProductDetails>>() {
            @Override
            public void call(List<ProductDetails> productDetails) {
                List<Map<String, String>> products = new ArrayList<>();
                for (ProductDetails details : productDetails) {
                    Map<String, String> product = new HashMap<>();
                    product.put("productId", details.getProductId());
                    product.put("title", details.getTitle());
                    // Each entry has four fields, for example productId "gem_100", its title,
                    // price "$0.99" and currency "USD", read from the one-time offer of an INAPP
                    // product.
                    product.put("price", details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    product.put("currency", details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    products.add(product);
                }
                callBack.onComplete(GsonUtil.toJson(new BaseBean("1", "success", products)));
            }
        }, new SingleCall<BillingResult>() {
            @Override
            public void call(BillingResult result) {
                // Setup failure, query failure and an empty result all answer status "2" with
                // billingMessage.
                callBack.onComplete(GsonUtil.toJson(new BaseBean("2", billingMessage(result), null)));
            }
        }, ids);
    }

    /**
     * Connects when needed, then hands on the store's details of the products, or the failed result.
     */
    private void withProductDetails(final SingleCall<List<ProductDetails>> onDetails, final SingleCall<BillingResult> onFail, final String... productIds) {
        MLog.d("谷歌充值 | 查询商品：" + Arrays.toString(productIds));
        // startConnection runs on the main thread, once for every query, whether or not the client
        // is already connected.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mBillingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult setupResult) {
                        if (setupResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            onFail.call(setupResult);
                            return;
                        }
                        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                        for (String productId : productIds) {
                            // Every id is queried as an INAPP product.
                            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
                        }
                        mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetails) {
                                // An empty list counts as failure even when the code is OK, so
                                // onFail can be called with an OK result.
                                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetails.isEmpty()) {
                                    onFail.call(result);
                                } else {
                                    onDetails.call(productDetails);
                                }
                            }
                        });
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // A disconnect is only logged; nothing here reconnects or answers a
                        // waiting caller.
                        MLog.d("谷歌充值 | Play 服务断开");
                    }
                });
            }
        });
    }

    private static String billingMessage(BillingResult result) {
        // Code 7 with debug message "x" gives "Google Play Billing code 7 x".
        return "Google Play Billing code " + result.getResponseCode() + " " + result.getDebugMessage();
    }

    private void billingFailed(BillingResult result) {
        // The pay progress tip is dismissed before the failure is answered.
        ProgressUtil.dismissPayTip();
        answer("2", billingMessage(result), mPayData);
    }

    /**
     * The final answer of a pay: {status, message, data} with the bundle's fields.
     */
    private void answer(String status, String message, Bundle data) {
        // Each value is read with getString, so a value in the bundle that is not a String comes
        // out as null.
        Map<String, String> fields = new HashMap<>();
        if (data != null) {
            for (String key : data.keySet()) {
                fields.put(key, data.getString(key));
            }
        }
        if (mPayCallBack != null) {
            mPayCallBack.onComplete(GsonUtil.toJson(new BaseBean(status, message, fields)));
        }
    }

    @Override
    public void onDestroy() {
        // Undoes init: the MBus registration is removed and the billing connection closed.
        MBus.getDefault().unregister(this);
        mBillingClient.endConnection();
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

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
