package com.melleria.config;

import android.content.Context;

import com.melleria.config.entity.ConfigInfo;
import com.melleria.config.entity.GameInfo;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.log.MLog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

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
        if (gameInfo != null) {
            return;
        }
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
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
}
