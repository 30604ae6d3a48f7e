/*
 * Supplies fixed endpoint addresses and a corporate name through methods marked @APlugFunc. Each
 * returns a constant and reads no configuration, and every lifecycle hook is empty.
 * getLoginDefaultUrl and getPayDefaultUrl return the same address, and getLanguageUrl falls back
 * to the host that getConfigUrl returns.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.melleria.base.utils.PreCheck;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

@APlug
public class CompanyentityPlugin extends Plug {
    /**
     * The getters below depend on no state, so they return the same values whether or not init has
     * run.
     */
    @Override
    public void init(Context context) {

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

    @APlugFunc
    public String getFlyingDefaultUrl() {
        return "https://adsapi.studio-one-global.example/api/monetize_data/ironsource_v2";
    }

    @APlugFunc
    public String getLoginDefaultUrl() {
        return "https://sdkoverseas.studio-one.example";
    }


    @APlugFunc
    public String getShuShuDefaultUrl() {
        return "https://sdkosshushu.studio-one.example/sync_data";
    }

    @APlugFunc
    public String getConfigUrl() {
        return "https://cfgsdkos.studio-one.example";
    }

    @APlugFunc
    public String getDestroyAccountUrl() {
        return "https://sdkos.studio-one-global.example/logout/index";
    }

    @APlugFunc
    public String getCancelDestroyAccountUrl() {
        return "https://loginwebos.studio-one-global.example";
    }

    @APlugFunc
    public String getCorporateName() {
        return "studioone";
    }


    /**
     * Appends "/language" to the given base with no slash handling: a base of "X" gives
     * "X/language" and "X/" gives "X//language". A blank or null base uses the getConfigUrl host
     * instead, so the result is never null.
     */
    @APlugFunc
    public String getLanguageUrl(String url) {
        if (!PreCheck.isAnyBlankOrNull(url)) {
            url = url + "/language";
        } else {
            url = "https://cfgsdkos.studio-one.example" + "/language";
        }
        return url;
    }

    @APlugFunc
    public String getProtocolUrl() {
        return"https://game.studio-one-global.example";
    }

    @APlugFunc
    public String getPayDefaultUrl() {
        return "https://sdkoverseas.studio-one.example";
    }
}
