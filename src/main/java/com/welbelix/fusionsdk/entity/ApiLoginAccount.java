/*
 * A plain holder that the channel adapter fills and BaseAdapter.afterLoginSDK passes to
 * FusionSDKApiManager; its fields are public and mutable.
 */
package com.welbelix.fusionsdk.entity;

import java.util.Map;

/**
 * The channel's sign-in, as the fusion login request sends it.
 */
public class ApiLoginAccount {
    public String loginType;
    public Map<String, String> accountDetail;

    public ApiLoginAccount(String loginType, Map<String, String> accountDetail) {
        this.loginType = loginType;
        this.accountDetail = accountDetail;
    }
}
