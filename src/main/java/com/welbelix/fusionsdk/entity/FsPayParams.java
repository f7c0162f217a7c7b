/*
 * Copies one purchase request out of the game's JSON at construction; afterwards only getters are
 * exposed.
 */
package com.welbelix.fusionsdk.entity;

import org.json.JSONObject;

/**
 * One purchase, as the game asks for it. The keys of the game's JSON are the field names.
 */
public class FsPayParams {
    private String cpOrderId;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private String cpExt;
    /** In fen: 6 yuan is 600. */
    private long payMoney;
    private int exchangeGoldRate;

    public FsPayParams(JSONObject json) {
        // optString gives an empty string for a missing key and the numeric opt calls give 0, so a
        // JSON without payMoney yields a zero amount rather than an error.
        cpOrderId = json.optString("cpOrderId");
        goodsId = json.optString("goodsId");
        goodsName = json.optString("goodsName");
        goodsDesc = json.optString("goodsDesc");
        cpExt = json.optString("cpExt");
        // A number written as a string, such as "600", also gives 600.
        payMoney = json.optLong("payMoney");
        exchangeGoldRate = json.optInt("exchangeGoldRate");
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getCpExt() {
        return cpExt;
    }

    public long getPayMoneyLong() {
        return payMoney;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }
}
