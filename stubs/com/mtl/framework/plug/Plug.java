package com.mtl.framework.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.mtl.framework.plug.annotation.APlug;

/**
 * Stand-in for the framework's plugin base class: the lifecycle a plugin receives, and its name.
 */
public abstract class Plug {

    public abstract void init(Context context);

    public abstract void initOnApplication(Application application);

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onConfigurationChanged(Configuration newConfig);

    /**
     * APlug.name, else the class's simple name.
     */
    public String getPlugName() {
        APlug aPlug = getClass().getAnnotation(APlug.class);
        return aPlug != null && !aPlug.name().isEmpty() ? aPlug.name() : getClass().getSimpleName();
    }
}
