/*
 * Shows IronSource rewarded videos and answers the game once per show. init registers this object
 * for rewarded-video and impression events and starts IronSource only when an app key is
 * configured. handleIronsource keeps the callback and placement and clears the reward flag;
 * onAdRewarded sets that flag and onAdClosed or onAdShowFailed answer through answerAd, which then
 * drops the callback. Only one show is tracked: a new show replaces any callback still waiting.
 * Every impression's data is passed on to FlyingAdLogPlugin's eventReport.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.melleria.MelleRiaSdk;
import com.melleria.base.utils.PreCheck;
import com.melleria.config.ConfigService;
import com.melleria.config.entity.IronsourceConfig;
import com.melleria.sdk.bean.BaseBean;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.PlugRouter;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

import java.util.Map;

/**
 * IronSource 激励视频；每次展示的收益数据交给 FlyingAdLogPlugin 上报
 */
@APlug
public class OfficialAdPlugin extends Plug implements LevelPlayRewardedVideoListener, ImpressionDataListener {
    /**
     * State of the show in progress, shared between handleIronsource and the IronSource callbacks.
     */
    private OptCallBack mAdCallBack;
    private String mPlacement;
    private boolean mRewarded;

    @Override
    public void init(Context context) {
        try {
            IronsourceConfig ironsourceConfig = ConfigService.getService().getConfigInfo().getIronsourceConfig();
            // With no config or a blank key, neither the listeners nor IronSource itself are set
            // up.
            if (ironsourceConfig == null || PreCheck.isAnyBlank(ironsourceConfig.getAppKey())) {
                MLog.e("IronSource appKey 未配置!");
                return;
            }
            // The listeners are set before init, so no event raised during start-up comes before
            // them.
            IronSource.setLevelPlayRewardedVideoListener(this);
            IronSource.addImpressionDataListener(this);
            IronSource.init(context, ironsourceConfig.getAppKey(), IronSource.AD_UNIT.REWARDED_VIDEO);
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Shows a rewarded video for the json's placement when one is available, and answers its
     * outcome: rewarded, closed or failed; else answers unavailable at once.
     */
    @APlugFunc
    public void handleIronsource(OptCallBack callBack, String json) {
        Map params = GsonUtil.fromJson(json, Map.class);
        // A missing "placement" key gives the string "null", not null; only JSON that does not
        // parse gives a null placement.
        String placement = params == null ? null : String.valueOf(params.get("placement"));
        if (!IronSource.isRewardedVideoAvailable()) {
            // Answered at once with status "2", and the stored state of any earlier show is left
            // as it was.
            callBack.onComplete(GsonUtil.toJson(new BaseBean("2", "unavailable", placement)));
            return;
        }
        mAdCallBack = callBack;
        mPlacement = placement;
        // Cleared so that a reward from an earlier show does not count for this one.
        mRewarded = false;
        IronSource.showRewardedVideo(MelleRiaSdk.getCurrentActivity(), placement);
    }

    private void answerAd(String status, String message) {
        // The callback is dropped after its first answer, so an onAdClosed that follows a show
        // failure answers nothing.
        if (mAdCallBack != null) {
            mAdCallBack.onComplete(GsonUtil.toJson(new BaseBean(status, message, mPlacement)));
            mAdCallBack = null;
        }
    }

    @Override
    public void onAdAvailable(AdInfo adInfo) {
        MLog.d("激励视频可用");
    }

    @Override
    public void onAdUnavailable() {
        MLog.d("激励视频不可用");
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        MLog.d("激励视频打开");
    }

    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        answerAd("2", "failed: " + ironSourceError);
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
        MLog.d("激励视频点击");
    }

    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
        // Only marks the reward; the answer waits until the ad is closed.
        mRewarded = true;
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        // Rewarded and then closed gives "1" and "rewarded"; closed with no reward gives "0" and
        // "closed".
        answerAd(mRewarded ? "1" : "0", mRewarded ? "rewarded" : "closed");
    }

    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
        // The impression data's string form is the only argument, and no callback is given.
        PlugRouter.getRouter().executeSDKFuncAsync(null, "FlyingAdLogPlugin", "eventReport", String.valueOf(impressionData.getAllData()));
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
    public void onDestroy() {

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
