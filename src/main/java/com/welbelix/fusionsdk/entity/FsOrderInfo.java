/*
 * Reads the order id and notify URL out of the server's reply map once, at construction.
 */
package com.welbelix.fusionsdk.entity;

import java.util.Map;

/**
 * The order the fusion server created (createAndroidOrder).
 */
public class FsOrderInfo {
    private final String orderId;
    private final String usNotifyUrl;

    public FsOrderInfo(Map<String, Object> data) {
        // A key missing from the map gives the text "null", not a null field.
        orderId = String.valueOf(data.get("orderId"));
        usNotifyUrl = String.valueOf(data.get("notifyUrl"));
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUsNotifyUrl() {
        return usNotifyUrl;
    }
}
