/*
 * Builds and sends the SDK's server requests for init, login, QR login, payment, role submission,
 * BI reporting and payment notification. Each public method subclasses a request callback on the
 * fly: its handleDataMap fills the parameter map, and (in every case but the BI heartbeat) its
 * onNetworkErrOkCallback re-runs the same method with the same arguments. The callback then goes
 * to MkNetWorker with a URL and a request code. State is shared through static fields: getInstance
 * reloads the tip strings, and a successful init response fills the BI fields that the heartbeat
 * needs, so init must succeed before heartbeats are sent.
 */
package com.welbelix.fusionsdk.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ApiBiTrackingRequestCallback;
import com.welbelix.fusionsdk.inf.ApiFusionRequestCallback;
import com.welbelix.fusionsdk.inf.ApiFusionRequestnoinitCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.resource.utils.ResourceString;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.PostParamesUtil;
import com.welbelix.fusionsdk.util.UsStatUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionSDKApiManager {

	private static FusionSDKApiManager instance;
	/**
	 * Progress tip texts passed to the request callbacks; they start empty and are filled from
	 * string resources on each getInstance call.
	 */
	private static String TIP_LOGIN="",TIP_INIT="",TIP_PAY="",TIP_PAY_NOTIFY="";
	private static String BEAT_IP="";
	private static String GAME_ID="";
	private static String SN_ID="";
	private static String BI_URL="";
	/**
	 * Heartbeat interval in milliseconds, taken from the init response's seconds value; it stays 0
	 * until init succeeds, which blocks the heartbeat.
	 */
	public static int BI_TIME;

	/**
	 * Creates the singleton lazily, then reloads all four tip strings on every call, so a tip is
	 * still empty until getInstance has run once.
	 */
	public static FusionSDKApiManager getInstance() {
		if (instance == null) {
			instance = new FusionSDKApiManager();
		}

		TIP_INIT = ResourceString.getString("fs_api_init_tip");
		TIP_LOGIN = ResourceString.getString("fs_api_login_tip");
		TIP_PAY = ResourceString.getString("fs_api_pay_tip");
		TIP_PAY_NOTIFY = ResourceString.getString("fs_api_pay_notify_tip");
		return instance;
	}

	public void callFusionSDKInit(final Activity context,
			final IFusionRequestCallback unionRequestCallback) {

		ApiFusionRequestCallback request = new ApiFusionRequestCallback(
				context, TIP_INIT, unionRequestCallback) {

			@Override
			public void onNetworkErrOkCallback() {
				// A network-error retry rebuilds the whole request by calling this method again
				// with the same arguments; the other calls follow the same pattern.
				callFusionSDKInit(context, unionRequestCallback);
			}

			@Override
			public void handleDataMap(FsInitParams params,
					HashMap<String, Object> maps) throws JSONException {

				maps.put("method", MkConstant.REQUEST_FUSION_STR_INIT);
			}

			@Override
			public boolean onRequestCallback(int code, boolean isSucc, String json) {
				Log.d("resuult1",json);
				try {
					JSONObject jsObj = new JSONObject(json);
					// Any missing key throws here and skips the remaining assignments, so fields
					// read after the failing key keep their earlier values.
					JSONObject data=jsObj.getJSONObject("data");
					BEAT_IP = data.getString("ipStr");
					JSONObject bikeys=data.getJSONObject("bi_keys");
					GAME_ID = bikeys.getString("huai_gameid");
					SN_ID = bikeys.getString("huai_snid");
					// The server sends seconds; for example huai_everytime 30 becomes 30 * 1000 =
					// 30000 ms.
					BI_TIME = bikeys.getInt("huai_everytime")*1000;
					BI_URL = bikeys.getString("huai_biurl");
					Log.d("resuult2",(GAME_ID+SN_ID+BI_URL));
				}catch (Exception e){
					Log.d("resuult2",(e.toString()));
				}
				// The parent handling runs whether or not the BI fields parsed, so init is still
				// reported through the parent's path when the data block is malformed.
				return super.onRequestCallback(code, isSucc, json);
			}
		};
		MkNetWorker.requestData(context, MkUtil.getFusionSDKRealUrl(), request,MkConstant.REQUEST_FUSION_INIT);
	}

	public void callFusionSDKPriPopupSwitch(final Activity context,
									 final IFusionRequestCallback unionRequestCallback) {

		// Uses the no-init callback type and reuses the init tip text.
		ApiFusionRequestnoinitCallback request = new ApiFusionRequestnoinitCallback(
				context, TIP_INIT, unionRequestCallback) {

			@Override
			public void onNetworkErrOkCallback() {
				callFusionSDKPriPopupSwitch(context, unionRequestCallback);
			}

			@Override
			public void handleDataMap(FsInitParams params,
									  HashMap<String, Object> maps) throws JSONException {

				maps.put("method", MkConstant.REQUEST_FUSION_STR_PRI);
			}

			@Override
			public boolean onRequestCallback(int code, boolean isSucc, String json) {
				return super.onRequestCallback(code, isSucc, json);
			}
		};
		// Passes the literal request code 10000 instead of a MkConstant value.
		MkNetWorker.requestData(context, MkUtil.getFusionSDKRealUrl(), request,10000);
	}


	public void callFusionSDKLoginNotify(final Activity context,
			final ApiLoginAccount loginAccountInfo,
			final IFusionRequestCallback unionRequestCallback) {
		ApiFusionRequestCallback request = new ApiFusionRequestCallback(
				context, TIP_LOGIN, unionRequestCallback) {

			@Override
			public void onNetworkErrOkCallback() {
				callFusionSDKLoginNotify(context, loginAccountInfo,
						unionRequestCallback);
			}

			@Override
			public void handleDataMap(FsInitParams params,
					final HashMap<String, Object> maps) throws JSONException {

				maps.put("method", MkConstant.REQUEST_FUSION_STR_LOGIN);
				// loginType and accountDetail are read when the map is built, so loginAccountInfo
				// must not be null.
				maps.put("login_type", loginAccountInfo.loginType);
				maps.put("ext",
						MkUtil.getJsonStr4Map(loginAccountInfo.accountDetail));
			}
		};

		// REQUEST_FUSION_LOGIN is shared by this call and both QR code calls.
		MkNetWorker.requestData(context, MkUtil.getFusionSDKRealUrl(), request,
				MkConstant.REQUEST_FUSION_LOGIN);

	}

	public void callFusionSDKzxingNotify(final Activity context,String qr_uuid,
									final IFusionRequestCallback unionRequestCallback) {
		ApiFusionRequestCallback request = new ApiFusionRequestCallback(
				context, TIP_LOGIN, unionRequestCallback) {

			@Override
			public void onNetworkErrOkCallback() {
				callFusionSDKzxingNotify(context, qr_uuid,
						unionRequestCallback);
			}

			@Override
			public void handleDataMap(FsInitParams params,
									  final HashMap<String, Object> maps) throws JSONException {

				// Marks a scanned QR code by its uuid together with the stored login token.
				maps.put("method", "changeQruuidStatus");
				maps.put("qr_uuid", qr_uuid);
				maps.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
			}

		};

		MkNetWorker.requestData(context, MkUtil.getFusionSDKRealUrl(), request,
				MkConstant.REQUEST_FUSION_LOGIN);

	}


	public void callFusionSDKzxingLoginNotify(final Activity context,String qr_uuid,
			final IFusionRequestCallback unionRequestCallback) {
		ApiFusionRequestCallback request = new ApiFusionRequestCallback(
				context, TIP_LOGIN, unionRequestCallback) {

			@Override
			public void onNetworkErrOkCallback() {
				callFusionSDKzxingLoginNotify(context, qr_uuid,
						unionRequestCallback);
			}

			@Override
			public void handleDataMap(FsInitParams params,
					final HashMap<String, Object> maps) throws JSONException {
				
				maps.put("method", "qrLogin");
				maps.put("qr_uuid", qr_uuid);
				maps.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
				// only the keys are logged so the token stays out of the log
				Log.d("zxing123",maps.keySet().toString());
			}

		};

		// Posts to the fixed action URL rather than MkUtil.getFusionSDKRealUrl(), unlike the
		// status-change call above.
		MkNetWorker.requestData(context, MkConstant.FUSION_SDK_ACTION_URL, request,
				MkConstant.REQUEST_FUSION_LOGIN);

	}

	
	public void callFusionSDKPay(final Activity context,
			final FsPayParams fsPayParams, 
			final GameRoleInfo gameRoleInfo,
			final IFusionRequestCallback unionRequestCallback) {
		// Three guards run in order (login token, role info, amount), and each shows a tip and
		// returns without sending anything; a retry re-runs them as well.
		if(MkUtil.usersFusionTokenIsEmpty()){
			MkUtil.showTip(context, "暂未登录不可使用充值功能");
			MkLog.e("fusionsdk 未获取登录数据，请确认是否已经登录");
			return;
		}		
		if(gameRoleInfo.getParamsIsEmpty()){
			MkUtil.showTip(context, "角色信息为空 请先传递相关角色信息");
			MkLog.e("fusionsdk 角色信息为空 请先传递相关角色信息");
			return;
		}
		// getPayMoneyLong must be at least 1 in the unit named by the tip text; 0 or a negative
		// amount is rejected, while 600 passes.
		if(fsPayParams.getPayMoneyLong()<1){
			MkUtil.showTip(context, "充值金额不能小于1分");
			MkLog.e("fusionsdk 充值金额不能小于1分");
			return;
		}
		
		ApiFusionRequestCallback request = new ApiFusionRequestCallback(
				context, TIP_PAY, unionRequestCallback) {

			@Override
			public void onNetworkErrOkCallback() {
				callFusionSDKPay(context, fsPayParams, gameRoleInfo, unionRequestCallback);
			}

			@Override
			public void handleDataMap(FsInitParams params,
					final HashMap<String, Object> maps) throws JSONException {
				
				maps.put("method", MkConstant.REQUEST_FUSION_STR_PAY);
				// The token is read inside handleDataMap, so the map carries the token stored when
				// the map is built, not when callFusionSDKPay was called.
				maps.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
				
				maps.put("cpOrderId", fsPayParams.getCpOrderId());// 游戏的订单号
				// serverId is sent as a string.
				maps.put("serverId", String.valueOf(gameRoleInfo.getServerID()));//这里要服务器ID
				maps.put("serverName", gameRoleInfo.getServerName());//要传递名称 哦
				maps.put("roleId", gameRoleInfo.getRoleID());//要传递角色ID
				maps.put("roleName", gameRoleInfo.getRoleName());//要传递角色名称

				maps.put("productId", fsPayParams.getGoodsId());//商品ID
				maps.put("productName", fsPayParams.getGoodsName());//商品名称
				maps.put("productDes", fsPayParams.getGoodsDesc());//商品描述
												
				maps.put("customInfo", fsPayParams.getCpExt());//自定义物品信息
				
				// totalFee is stored as the long value, while ratio is passed through as returned.
				maps.put("totalFee", fsPayParams.getPayMoneyLong());
				maps.put("ratio", (fsPayParams.getExchangeGoldRate()));//兑换游戏币的比例

				// Extra user info saved locally is serialised to a JSON string before it is sent.
				maps.put("userInfo", MkUtil.getJsonStr4Map(UsLocalSaveHelper.getInstance().getUsPayExts()));
				maps.put("coinNum", gameRoleInfo.getCoinNum());

			}
		};

		MkNetWorker.requestData(context, MkUtil.getFusionSDKRealUrl(), request,
				MkConstant.REQUEST_FUSION_PAY);

	}
	
	
	
	
	
	
	
	
	
	/**
	 * 提交聚合游戏用户角色数据
	 * @param context
	 * @param gameRoleInfo
	 * @param unionRequestCallback
	 */
	public void callFusionSDKSubmitRoleInfo(final Activity context,final GameRoleInfo gameRoleInfo, final IFusionRequestCallback unionRequestCallback){
		if(MkUtil.usersFusionTokenIsEmpty()){
			MkUtil.showTip(context, "提交聚合数据失败！未获取登录数据，请确认是否已经登录");
			MkLog.e("提交聚合数据失败！未获取登录数据，请确认是否已经登录");
			return;
		}
		
		// This constructor takes no tip text, unlike the init, login and pay calls.
		ApiFusionRequestCallback request = new ApiFusionRequestCallback(context,unionRequestCallback) {
			
			@Override
			public void onNetworkErrOkCallback() {
				callFusionSDKSubmitRoleInfo(context, gameRoleInfo, unionRequestCallback);
			}
			
			@Override
			public void handleDataMap(FsInitParams params, HashMap<String, Object> maps) throws JSONException {
				maps.put("method",MkConstant.REQUEST_FUSION_STR_SUBMIT_ROLE);
				
				maps.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
				
				
				maps.put("serverId", String.valueOf(gameRoleInfo.getServerID()));//这里要服务器ID
				maps.put("serverName", gameRoleInfo.getServerName());//要传递名称 哦				
				maps.put("roleId", gameRoleInfo.getRoleID());//要传递角色ID
				maps.put("roleName", gameRoleInfo.getRoleName());//要传递角色名称
				// roleLevel is converted to a string like serverId; the vip, balance, guild and
				// power values below are put in unconverted.
				maps.put("roleLevel", String.valueOf(gameRoleInfo.getRoleLevel()));//等级，要传递级别
				
				// The role event type is worked out from gameRoleInfo by MkUtil rather than read
				// directly.
				maps.put("type",MkUtil.getFusionSDKRoleRealType(gameRoleInfo));
				
				maps.put("vipLevel",gameRoleInfo.getVipLevel());
				maps.put("roleBalance",gameRoleInfo.getCoinNum());
				maps.put("guildName",gameRoleInfo.getFamilyName());
				maps.put("rolePower",gameRoleInfo.getRolePower());
				
			}
		};
		
		MkNetWorker.requestData(context, MkConstant.FUSION_SDK_ACTION_URL, request, MkConstant.REQUEST_FUSION_SUBMIT_ROLE);
	}




	// 渠道带参数：激活数据
	public void callFusionSDKTrackId(final Activity context, final String trackId,
									 final IFusionRequestCallback unionRequestCallback){
		ApiFusionRequestCallback request = new ApiFusionRequestCallback(context,unionRequestCallback) {
			@Override
			public void onNetworkErrOkCallback() {
				callFusionSDKTrackId(context, trackId, unionRequestCallback);
			}

			@Override
			public void handleDataMap(FsInitParams params, HashMap<String, Object> maps) throws JSONException {
				maps.put("method","huaweimarket");

				maps.put("channelInfo", trackId);

			}
		};

		// Posts to a path built on FUSION_SDK_URL with request code 10003; the track id goes in
		// channelInfo.
		MkNetWorker.requestData(context, MkConstant.FUSION_SDK_URL+"/Notify/huaweimarket",
				request, 10003);
	}


	/**
	 * 报送Bi心跳数据
	 * @param context
	 * @param gameRoleInfo
	 * @param callback
	 */
	public void callFusionSDKBiBeatTracking(final Activity context,final GameRoleInfo gameRoleInfo,
			final IFusionRequestCallback callback) {

		// An account ID of 0 means no logged-in user, so the heartbeat is skipped quietly with
		// only a log line and no tip.
		if (UsLocalSaveHelper.getInstance().getAccountID()==0) {
			MkLog.e("当前聚合用户ID为空 暂时不进行Bi心跳报送");
			return;
		}

		if(gameRoleInfo.getParamsIsEmpty()){
			MkLog.e("当前角色信息为空 暂时不进行Bi心跳报送");
			return;
		}
		// All four init-derived values must be present; before a successful init the strings are
		// empty and BI_TIME is 0, so nothing is sent.
		if (TextUtils.isEmpty(SN_ID)||TextUtils.isEmpty(GAME_ID)||TextUtils.isEmpty(BI_URL)
				||BI_TIME<=0) {
			MkLog.e("Bi参数为空, snID="+SN_ID+", gameID="+GAME_ID
					+",BI_URL="+BI_URL+",BI_TIME="+BI_TIME+", 暂时不进行Bi心跳报送");
			return;
		}

		// This callback defines no network-error retry, so a failed heartbeat is not re-sent from
		// here.
		ApiBiTrackingRequestCallback  request=new ApiBiTrackingRequestCallback (context,callback){
			@Override
			public void handleDataMap(FsInitParams params, HashMap<String, Object> maps) throws JSONException {
				HashMap<String, String> beatData=new HashMap<String, String>();
				beatData.put("userid", String.valueOf(UsLocalSaveHelper.getInstance().getAccountID()));//UserID
				beatData.put("udid", UsStatUtil.getDeviceID(context));//UDID
				// These taxonomy fields are always sent as empty strings.
				beatData.put("kingdom", "");
				beatData.put("phylum", "");
				beatData.put("classfield", "");
				beatData.put("family", "");
				beatData.put("genus", "");
				beatData.put("value", "");

				beatData.put("ip",BEAT_IP);
				beatData.put("creative", UsLocalSaveHelper.getInstance().getBiCreative());
				beatData.put("date", MkUtil.getCurrentData4Day());
				beatData.put("time", MkUtil.getCurrentData4seconds());

				HashMap<String, String> extraMap=new HashMap<String, String>();
				extraMap.put("roleid", gameRoleInfo.getRoleID());
				// Day and seconds strings are joined with no separator.
				extraMap.put("localtime", MkUtil.getCurrentData4Day()+MkUtil.getCurrentData4seconds());

				// The extra map is turned into a JSON string and nested inside beatData.
				beatData.put("extra", PostParamesUtil.getBiTrackingJsonStrExtStr(extraMap));

				maps.put("snid", SN_ID);
				maps.put("gameid", GAME_ID);
				maps.put("clientid", String.valueOf(gameRoleInfo.getServerID()));
				maps.put("ds", MkUtil.getCurrentData4Day());
				maps.put("metric", MkConstant.REQUEST_BI_STR_TRACKING_HEST);
				maps.put("ip", BEAT_IP);
				// beatData is serialised to one JSON string, so the request map holds a flat set
				// of BI keys plus that nested payload.
				maps.put("jsonString", MkUtil.getJsonStr4Map(beatData));

				Log.d("心跳datamap",maps.toString());
			}
		};


		// The only GET request in this class; it goes to the BI URL learned from init.
		MkNetWorker.requestData4Get(context, BI_URL+"/?", request,MkConstant.REQUEST_BI_TRACKING_HEAT);
	}

	/**
	 * 报送Bi数据；metric 为 serverChoice 时同时保存imei
	 *
	 * @param context
	 * @param metric
	 * @param biExtJsonString
	 * @param fusionRequestCallback
	 */
	public void callFusionSDKSendBiData(final Activity context, final String metric,
										final String biExtJsonString, final IFusionRequestCallback fusionRequestCallback) {
		ApiFusionRequestCallback request = new ApiFusionRequestCallback(
				context, fusionRequestCallback) {

			@Override
			public void onNetworkErrOkCallback() {
				callFusionSDKSendBiData(context,metric, biExtJsonString, fusionRequestCallback);
			}

			@Override
			public void handleDataMap(FsInitParams params,
									  final HashMap<String, Object> maps) throws JSONException {

				maps.put("method", MkConstant.REQUEST_FUSION_STR_BI_DATA);

				maps.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
				maps.put("metric", metric);
				// metric is dereferenced here, so it must not be null; only "serverChoice" adds
				// the saveimei value.
				if (metric.equals("serverChoice")) {
					maps.put("saveimei", UsStatUtil.getFacNo3(context));
				}

				// The raw ext string is always sent, even when the parse below fails.
				maps.put("ext",biExtJsonString);
				// On a parse error or a missing key the exception is only logged, so keys put
				// before the failure stay in the map.
				try {
					JSONObject extJson=new JSONObject(biExtJsonString);
					maps.put("actionStatus",extJson.getString("actionStatus"));
					// An int plus a String concatenates; for example code 0 and actionMsg "ok"
					// give "0ok".
					maps.put("actionMsg", (extJson.getInt("code")+extJson.getString("actionMsg")));
				}catch (Exception e){
					Log.d("callFusionSDKSendBiData",e.toString());
				}

			}

		};

		MkNetWorker.requestData(context, MkConstant.FUSION_SDK_ACTION_URL, request,
				MkConstant.REQUEST_FUSION_BI_DATA);
	}
	
	

	
	
	public void callFusionSDKPayNotify(final Activity context,final FsOrderInfo fsOrderInfo,final JSONObject jsPayArgs, final IFusionRequestCallback unionRequestCallback) {
		ApiFusionRequestCallback request = new ApiFusionRequestCallback(
				context, TIP_PAY_NOTIFY, unionRequestCallback) {
			
			@Override
			public void onNetworkErrOkCallback() {
				callFusionSDKPayNotify(context, fsOrderInfo, jsPayArgs, unionRequestCallback);
			}

			@Override
			public void handleDataMap(FsInitParams params,
					final HashMap<String, Object> maps) throws JSONException {
				
				// No "method" key is set here; the target is chosen by the order's notify URL
				// instead.
				maps.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
				// The JSONObject itself is put into the map, not its string form.
				maps.put("ext",jsPayArgs);
				// only the keys are logged so the token stays out of the log
				Log.d("请求123",maps.keySet().toString());
			}
		};
		// Logs the callback object's toString before sending.
		MkLog.i("afterPayNotifyrequestData"+request.toString());
		MkNetWorker.requestData(context,fsOrderInfo.getUsNotifyUrl(), request,
				MkConstant.REQUEST_FUSION_PAY_NOTIFY);
	}
	
	

	public void callFusionSDKPayNotifynotip(final Activity context,final FsOrderInfo fsOrderInfo,final JSONObject jsPayArgs, final IFusionRequestCallback unionRequestCallback) {
		// Same request as callFusionSDKPayNotify, but built without tip text.
		ApiFusionRequestCallback request = new ApiFusionRequestCallback(
				context, unionRequestCallback) {

			@Override
			public void onNetworkErrOkCallback() {
				callFusionSDKPayNotifynotip(context, fsOrderInfo, jsPayArgs, unionRequestCallback);
			}

			@Override
			public void handleDataMap(FsInitParams params,
									  final HashMap<String, Object> maps) throws JSONException {

				maps.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
				maps.put("ext",jsPayArgs);
				// only the keys are logged so the token stays out of the log
				Log.d("请求123",maps.keySet().toString());
			}
		};
		MkLog.i("afterPayNotifyrequestData"+request.toString());
		MkNetWorker.requestData(context,fsOrderInfo.getUsNotifyUrl(), request,
				MkConstant.REQUEST_FUSION_PAY_NOTIFY);
	}


	public void callFusionSDKGetChannelUID4FsUID(final Activity context,final String fsAccountID, final IFusionRequestCallback unionRequestCallback) {
		// An empty tip string is passed explicitly here, unlike the two-argument constructor used
		// by the role and BI calls.
		ApiFusionRequestCallback request = new ApiFusionRequestCallback(
				context, "", unionRequestCallback) {
			
			@Override
			public void onNetworkErrOkCallback() {
				callFusionSDKGetChannelUID4FsUID(context, fsAccountID, unionRequestCallback);
			}

			@Override
			public void handleDataMap(FsInitParams params,
					final HashMap<String, Object> maps) throws JSONException {
				
				maps.put("method", MkConstant.REQUEST_FUSION_STR_GET_CHANNELID);
				maps.put("token", UsLocalSaveHelper.getInstance().getFusionToken());
				
				// The fusion account ID is sent as uid alongside the stored token.
				maps.put("uid", fsAccountID);
			}
		};

		MkNetWorker.requestData(context, MkUtil.getFusionSDKRealUrl(), request,MkConstant.REQUEST_FUSION_GET_CHANNELID);
	}
	
	
}
