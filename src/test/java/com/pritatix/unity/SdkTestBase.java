package com.pritatix.unity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.PlugRouter;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Does Unity's part: the server stand-in runs, the app starts from the manifest and the activity is
 * created; the Unity messages that the bridge sends are read back from the log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        SdkServer.start();
    }

    @Before
    public void createActivity() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void destroyActivity() {
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    protected static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * The registered plugin of that class.
     */
    protected static <T extends Plug> T plug(Class<T> plugClass) {
        for (Plug plug : PlugRouter.getRouter().getPlugs()) {
            if (plugClass.isInstance(plug)) {
                return plugClass.cast(plug);
            }
        }
        throw new AssertionError(plugClass.getSimpleName() + " is not registered");
    }

    /**
     * Every Unity message sent so far, as "Object.method(text)".
     */
    protected static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The texts sent so far to that method of Unity's callback object.
     */
    protected static List<String> messages(String method) {
        String prefix = AppActivity.CallBackObject + "." + method + "(";
        List<String> texts = new ArrayList<>();
        for (String message : unityMessages()) {
            if (message.startsWith(prefix)) {
                texts.add(message.substring(prefix.length(), message.length() - 1));
            }
        }
        return texts;
    }

    /**
     * Waits for the first text sent to that method.
     */
    protected static String awaitMessage(String method) {
        await(() -> !messages(method).isEmpty());
        return messages(method).get(0);
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; Unity got " + unityMessages());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
