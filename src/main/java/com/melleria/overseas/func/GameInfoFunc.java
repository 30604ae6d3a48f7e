/*
 * Exposes the config asset's game, channel and media values as router functions; each call reads
 * ConfigService directly, so initApplication must have loaded the config first.
 */
package com.melleria.overseas.func;

import com.melleria.config.ConfigService;
import com.mtl.framework.plug.annotation.AFunc;
import com.mtl.framework.plug.annotation.AFuncMethod;

/**
 * 游戏、渠道和媒体信息
 */
@AFunc
public class GameInfoFunc {

    @AFuncMethod
    public static String getGame() {
        return ConfigService.getService().getGameInfo().getGame();
    }

    @AFuncMethod
    public static String getChannel() {
        return ConfigService.getService().getGameInfo().getChannel();
    }

    @AFuncMethod
    public static String getMedia() {
        return ConfigService.getService().getGameInfo().getMedia();
    }
}
