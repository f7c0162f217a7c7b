/*
 * Starts a purchase in two steps: FusionSDKApiManager asks the fusion server for an order, and on
 * code 0 the reply data becomes an FsOrderInfo that the current channel adapter's pay receives
 * along with the role. Each outcome is reported to BiTrackingUtil, and a failure also reaches the
 * listener kept by UsLocalSaveHelper.
 */
package com.welbelix.fusionsdk.payment;

import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.net.FusionSDKApiManager;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.Map;

/**
 * A purchase: the fusion server creates the order, then the channel's pay takes it.
 */
public class FusionPayManagament {

    public static void fusionSDKPay(final Activity activity, final String channelName, final FsPayParams payParams,
                                    final GameRoleInfo roleInfo) {
        MkLog.i("fusionSDKPay, channel=" + channelName + ", cpOrderId=" + payParams.getCpOrderId());
        FusionSDKApiManager.getInstance().callFusionSDKPay(activity, payParams, roleInfo, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> data) {
                // Any nonzero code is a failure; no server order exists yet, so tracking uses the
                // game's cpOrderId.
                if (code != 0) {
                    BiTrackingUtil.getInstance().sendFsSdkPayResult(activity, false, payParams.getCpOrderId());
                    UsLocalSaveHelper.getInstance().getUsListener().onPayFailed(code, msg);
                    return;
                }
                FsOrderInfo orderInfo = new FsOrderInfo(data);
                // Success is tracked with the server's order id before the channel pay starts, and
                // the raw data also goes to the adapter as JSON.
                BiTrackingUtil.getInstance().sendFsSdkPayResult(activity, true, orderInfo.getOrderId());
                AdapterManager.getAdapter().pay(activity, orderInfo, roleInfo, MkUtil.getJsonObject4Map(data));
            }
        });
    }
}
