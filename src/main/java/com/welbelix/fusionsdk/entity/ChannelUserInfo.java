package com.welbelix.fusionsdk.entity;

/**
 * The player as a channel that has its own account page knows it. No channel here fills one.
 */
public class ChannelUserInfo {
}
