/*
 * An immutable pair built by BaseAdapter.afterLoginSDK from the server's token and channel user
 * id; a missing value arrives as the text "null".
 */
package com.welbelix.fusionsdk.entity;

/**
 * The signed-in player, as the game receives it.
 */
public class LoginUserInfo {
    private final String accessToken;
    private final String channelUID;

    public LoginUserInfo(String accessToken, String channelUID) {
        this.accessToken = accessToken;
        this.channelUID = channelUID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getChannelUID() {
        return channelUID;
    }
}
