/*
 * Game, channel and media values from the config asset; game and channel also go into guest login
 * requests.
 */
package com.melleria.config.entity;

public class GameInfo {
    private String game;
    private String channel;
    private String media;

    public String getGame() {
        return game;
    }

    public String getChannel() {
        return channel;
    }

    public String getMedia() {
        return media;
    }
}
