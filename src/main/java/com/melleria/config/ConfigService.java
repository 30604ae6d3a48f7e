/*
 * Keeps the game and SDK settings from the config asset in a process-wide singleton and resolves
 * server URLs with a fallback. getGameInfo and getConfigInfo return null until load succeeds.
 * getSdkUrl prefers the configured URL and otherwise asks CompanyentityPlugin through the router.
 */
package com.melleria.config;

import android.content.Context;

import com.melleria.base.utils.PreCheck;
import com.melleria.config.entity.ConfigInfo;
import com.melleria.config.entity.GameInfo;
import com.melleria.config.entity.SdkDomainConfig;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.PlugRouter;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/**
 * Reads assets/melleria_config.json once: the game's info and the SDK's settings.
 */
public class ConfigService {
    public static final String CONFIG_ASSET = "melleria_config.json";
    private static final ConfigService SERVICE = new ConfigService();

    private GameInfo gameInfo;
    private ConfigInfo configInfo;

    public static ConfigService getService() {
        return SERVICE;
    }

    public synchronized void load(Context context) {
        // gameInfo doubles as the loaded flag: after a failed read, or a file without gameInfo,
        // the next call reads the asset again.
        if (gameInfo != null) {
            return;
        }
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            // Parsed into a second ConfigService so the file's top-level gameInfo and configInfo
            // objects fill the same-named fields, which are then copied to this instance.
            ConfigService config = GsonUtil.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), ConfigService.class);
            gameInfo = config.gameInfo;
            configInfo = config.configInfo;
        } catch (Exception e) {
            MLog.e("读取配置失败", e);
        }
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    /**
     * The configured server URL, else the default that CompanyentityPlugin's defaultFunc gives.
     */
    public String getSdkUrl(Function<SdkDomainConfig, String> getter, String defaultFunc) {
        String url = null;
        // A missing configInfo or sdkDomainConfig throws here; the exception is logged and treated
        // like a blank URL.
        try {
            url = getter.apply(configInfo.getSdkDomainConfig());
        } catch (Exception e) {
            MLog.e(e);
        }
        // Example: a loginUrl that is absent or the text "null" sends
        // getSdkUrl(SdkDomainConfig::getLoginUrl, "getLoginDefaultUrl") to CompanyentityPlugin's
        // getLoginDefaultUrl.
        if (PreCheck.isAnyBlankOrNull(url)) {
            url = (String) PlugRouter.getRouter().executeSDKFuncSync("CompanyentityPlugin", defaultFunc);
        }
        return url;
    }
}
