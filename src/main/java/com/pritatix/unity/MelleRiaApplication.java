/*
 * Initialises MelleRiaSdk in Application.onCreate, which Android calls before creating any
 * activity of the process.
 */
package com.pritatix.unity;

import android.app.Application;

import com.melleria.MelleRiaSdk;

/**
* @ClassName: MelleRiaApplication
* @Description: 客户端需要继承此 Application
*/
public class MelleRiaApplication extends Application {
    
    @Override
    public void onCreate() {
       super.onCreate();
       MelleRiaSdk.initApplication(this);
    }
}
