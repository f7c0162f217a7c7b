/** Stand-in for the OpenInstall attribution SDK so the project runs on a host: a channel and its data. */
package com.fm.openinstall.model;

/**
 * The channel code and the custom data of an install or wake-up.
 */
public class AppData {
    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppData{channel='" + channel + "', data='" + data + "'}";
    }
}
