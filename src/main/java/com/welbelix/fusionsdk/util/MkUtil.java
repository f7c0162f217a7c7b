/*
 * Static helpers for an Android game SDK: toasts and dialogs, hex conversion and password-based
 * AES-GCM encryption, input checks, package, screen and process queries, reflection calls, JSON
 * and map conversion, file and APK META-INF reading, and flags kept in the SharedPreferences file
 * "mk_game_sdk_settings". The class keeps no fields; shared state lives in that preferences file
 * and in the FusionConfigParamsHelper and UsLocalSaveHelper singletons. Most methods catch
 * exceptions, log through MkLog and return a default such as null, "", 0, false or an empty object
 * instead of throwing. Output of encrypt is laid out so decrypt can read it back with the same
 * password. The consent flow checks the stored agree_policy flag, shows a dialog only when it is
 * unset, stores it on confirm and exits the process on refusal.
 */
package com.welbelix.fusionsdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.listener.PolicyAgreeListener;
import com.welbelix.fusionsdk.resource.utils.ResourceString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 工具类
 * 
 */
public class MkUtil {

	public static void showTip(Activity cx, String msg) {
		showTip(cx, msg, Toast.LENGTH_SHORT);
	}

	public static void showTip(Activity cx, String msg, int duration) {
		// A null activity or message does nothing at all.
		if (cx == null || msg == null) {
			return;
		}
		// A finishing activity only gets the message logged, so no toast is raised for a window
		// that is going away.
		if (!cx.isFinishing()) {
			Toast.makeText(cx, msg, duration).show();
		} else {
			MkLog.e("showTip:" + msg);
		}
	}

	/**
	 * 获取系统时间秒
	 * 
	 * @return
	 */
	public static int now() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	/**
	 * 系统挂载的存储设备是否可用(SD卡、手机存储等)
	 */
	public static boolean isSDMOUNTED() {
		// Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only reports false.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		return false;
	}

	/**
	 * 将16进制字符串转化为原始的byte数组，例如 2D->{0x2D},2D2C->{0x2D,0x2C}
	 * 
	 * @param src
	 *            需要解析的字符串
	 * @return byte数组
	 */
	public static byte[] parseHexStr2Byte(String src) {
		// An empty string gives null and a null string throws. Because the length is halved with
		// integer division, an odd trailing character is ignored: "2D2" gives {0x2D}. A non-hex
		// character throws NumberFormatException out of this method.
		if (src.length() < 1) {
			return null;
		}
		byte[] result = new byte[src.length() / 2];
		for (int i = 0; i < src.length() / 2; i++) {
			int high = Integer.parseInt(src.substring(i * 2, i * 2 + 1),
					16);
			int low = Integer.parseInt(src.substring(i * 2 + 1, i * 2 + 2), 16);
			// Each pair is read as two single hex digits, so the sum lies in 0..255 and the byte
			// cast wraps values above 127: "FF" gives 255, stored as (byte)-1.
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	public static String parseByte2HexStr(byte buf[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF turns a negative byte into 0..255, so at most two digits come out:
			// (byte)-1 gives "ff" and then "FF", while 0x0A gives "a", which is padded to "0A".
			// The result is the inverse of parseHexStr2Byte.
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase(Locale.CHINA));
		}
		return sb.toString();
	}

	/**
	 * 对指定字符串通过密码进行加密
	 * 
	 * @param src
	 *            将要加密的字符串
	 * 
	 * @return 返回密码加密后的byte[]数据
	 */
	@SuppressLint({ "TrulyRandom", "NewApi" })
	public static byte[] encrypt(String src, String password) {
		// A null or empty source returns null before the password is touched.
		if (TextUtils.isEmpty(src)) {
			return null;
		}
		try {
			// The result is a random 16-byte salt, a random 12-byte IV, then the AES-GCM text; the
			// key comes from the password and the salt through PBKDF2.
			SecureRandom sr = new SecureRandom();
			byte[] salt = new byte[16];
			byte[] iv = new byte[12];
			sr.nextBytes(salt);
			sr.nextBytes(iv);
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			// The 16-byte salt is fresh on every call, so the same text and password encrypt to
			// different bytes each time. The 10000 iterations and 128-bit length must match
			// decrypt exactly, or the derived key differs and decryption fails.
			byte[] raw = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 128)).getEncoded();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

			byte[] byteContent = src.getBytes("utf-8");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new GCMParameterSpec(128, iv));
			// The buffer holds 28 header bytes (16 salt plus 12 IV) plus the cipher output, which
			// for GCM is the plaintext plus the 16-byte tag: "abc" is 3 bytes, so 28 + 19 = 47
			// bytes.
			byte[] result = new byte[28 + cipher.getOutputSize(byteContent.length)];
			System.arraycopy(salt, 0, result, 0, 16);
			System.arraycopy(iv, 0, result, 16, 12);
			cipher.doFinal(byteContent, 0, byteContent.length, result, 28);
			return result; // 加密
		} catch (Exception e) {
			// Any failure, including a null password, is logged and ends in null.
			MkLog.e(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 对指定byte通过密码解密
	 * 
	 * @param encrypted
	 *            将要解密的byte[]数据
	 * @param password
	 *            密码
	 * @return 返回解密后的byte[]数据
	 */
	public static byte[] decrypt(byte[] encrypted, String password) {

		try {
			// Reads what encrypt writes: salt, IV, then the AES-GCM text.
			byte[] salt = Arrays.copyOfRange(encrypted, 0, 16);
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			// The key is derived again from the stored salt with the same iteration count and
			// length as encrypt, so the same password yields the same AES key.
			byte[] raw = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 128)).getEncoded();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

			// The IV is read straight from bytes 16 to 27 of the input.
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, new GCMParameterSpec(128, encrypted, 16, 12));
			// The text and tag run from byte 28 to the end. A wrong password or altered bytes fail
			// the GCM tag check and throw, which the catch turns into null. Input shorter than 28
			// bytes or a null array also ends in null.
			byte[] decrypted = cipher.doFinal(encrypted, 28, encrypted.length - 28);
			return decrypted; // 解密
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 获取一个随机账号 game_sdk_+当前时间毫秒数后8位
	 * 
	 * @return
	 */
	public static String getRandomAccount() {
		String time = System.currentTimeMillis() + "";
		// Only the last 8 digits of the millisecond clock are kept, so calls in the same
		// millisecond give the same name, and the suffix repeats every 10^8 ms: 1712345678901
		// gives "game_sdk_45678901".
		time = time.substring(time.length() - 8);
		return "game_sdk_" + time;
	}

	/**
	 * 获取一个随机密码，随机生成8位数字
	 * 
	 * @return
	 */
	public static String getRandomPassword() {
		StringBuffer passwordSB = new StringBuffer();
		SecureRandom random = new SecureRandom();
		// Each of the 8 characters is an independent digit 0-9, and leading zeros are kept, so
		// there are 10^8 possible values.
		for (int i = 0; i < 8; i++) {
			passwordSB.append(random.nextInt(10));
		}
		return passwordSB.toString();
	}

	/**
	 * 复制到剪切板
	 * 
	 * @param content
	 * @param context
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public static void copy(String content, Context context) {
		// From HONEYCOMB on, the ClipData API is used; older systems use the text clipboard. Both
		// trim the content, and null content throws.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text/plain",
					content.trim());
			cmb.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(content.trim());
		}
	}

	/**
	 * 数字、字母校验(0-9,a-z,A-Z)
	 * 
	 * @param txt
	 * @return
	 */
	public static boolean isAWPwdFormat(String txt) {
		// Null fails. An empty string passes, because the loop never runs.
		if (txt == null)
			return false;
		char c;
		int i, len = txt.length();
		for (i = 0; i < len; i++) {
			c = txt.charAt(i);
			// Only ASCII digits and letters pass; accented letters or full-width digits make it
			// return false at the first such character.
			if (('0' <= c && c <= '9') || ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z'))
				continue;
			return false;
		}
		return true;
	}

	/**
	 * 校验账号，数字、字母、下划线校验(0-9,a-z,A-Z,_)
	 * 
	 * @param txt
	 * @return
	 */
	public static boolean isAWAccountFormat(String txt) {
		if (txt == null)
			return false;
		char c;
		int i, len = txt.length();
		for (i = 0; i < len; i++) {
			c = txt.charAt(i);
			// Same as isAWPwdFormat, but the underscore is also accepted; an empty string again
			// passes.
			if (('0' <= c && c <= '9') || ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') || (c == '_'))
				continue;
			return false;
		}
		return true;
	}

	/**
	 * 首字符校验
	 * 
	 * @param txt
	 * @return
	 */
	public static boolean isValidFirstChar(String txt) {
		if (TextUtils.isEmpty(txt)) {
			return false;
		}
		// Only the first character is checked, and it must be an ASCII letter, so callers combine
		// this with a full-string check.
		char c = txt.charAt(0);
		if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')) {
			return true;
		}
		return false;
	}

	/**
	 * 字符串MD5
	 * 
	 * @param md5
	 * @return
	 */
	public static String stringToMD5(String md5) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] array = md.digest(md5.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(array.length * 2);
			for (byte element : array) {
				// The mask keeps each byte in 0..255, and values below 0x10 get a leading '0', so
				// the result is always 32 lowercase hex digits.
				int b = element & 0xFF;
				if (b < 0x10)
					sb.append('0');
				sb.append(Integer.toHexString(b));
			}
			return sb.toString();
		} catch (Exception e) {
		}
		// If hashing fails, the input itself is returned, cut to 32 characters, rather than a
		// hash. A null input reaches this line and throws NullPointerException.
		return md5.length() > 32 ? md5.substring(0, 32) : md5;
	}

	/**
	 * 获取App名
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		String appName = "";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
			// The label comes from the own package's ApplicationInfo; on any failure the result
			// stays "".
			appName = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();

		} catch (Exception e) {
			e.printStackTrace();
			MkLog.e(e.getMessage());
		}
		return appName;
	}

	/**
	 * 获取指定APP版本号
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static String getApkVerionCode(Context context, String pkgName) {
		PackageManager pm = context.getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
			// A package that is not found leaves versionCode at 0, so callers get "0" rather than
			// an error.
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return String.valueOf(versionCode);
	}

	/**
	 * 获取APP目标版本
	 * 
	 * @param context
	 * @return
	 */
	public static int getApkTargetVersion(Context context) {
		int targetVersion = 0;
		try {
			// Returns 0 if the application info cannot be read.
			targetVersion = context.getApplicationInfo().targetSdkVersion;
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return targetVersion;
	}

	/**
	 * map转json串
	 * 
	 * @param parms
	 * @return
	 */
	public static JSONObject maptoJsonObject(HashMap<String, String> parms) {
		JSONObject json = new JSONObject();
		try {
			// A null map throws inside the try, so the caller gets an empty JSONObject plus a log
			// entry.
			for (Map.Entry<String, String> entry : parms.entrySet()) {
				json.put(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			MkLog.e(e.toString(), e);
		}
		return json;
	}

	/**
	 * 获取设备尺寸信息
	 * 
	 * @param cxt
	 * @return
	 */
	public static int[] getDisplayMetrics(Activity cxt) {
		// All three values stay 0 if reading the metrics fails.
		int[] result = { 0, 0, 0 };
		try {
			DisplayMetrics metric = new DisplayMetrics();
			cxt.getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels; // 屏幕宽度（像素）
			int height = metric.heightPixels; // 屏幕高度（像素）
			float density = cxt.getResources().getDisplayMetrics().density; // 屏幕密度
			result[0] = width;
			result[1] = height;
			// The density is truncated, not rounded: 2.75 gives 2 and 1.5 gives 1.
			result[2] = (int) density;
		} catch (Exception e) {
			MkLog.e(e.getMessage());
		}
		return result;
	}

	/**
	 * 反射机制调用
	 * 
	 * @return
	 */
	public static Object reflectInvoke(Object targetObj, String methodName, Object... parms) {
		Object returnData = null;
		try {
			// The lookup only finds public methods. Parameter types come from the runtime classes
			// of the arguments, so they must match exactly: an Integer argument will not match a
			// method declared with int, and a null argument throws. Every failure returns null,
			// which cannot be told apart from a method that returns null or void.
			Class<?> cls = Class.forName(targetObj.getClass().getName());
			Class<?> type[] = new Class[parms.length];
			for (int i = 0; i < parms.length; i++) {
				type[i] = Class.forName(parms[i].getClass().getName());
			}
			Method method = cls.getMethod(methodName, type);
			returnData = method.invoke(targetObj, parms);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return returnData;
	}

	/**
	 * 反射机制调用2
	 * 
	 * @param className
	 * @param methodName
	 * @param parms
	 * @return
	 */
	public static Object reflectInvoke(String className, String methodName, Object... parms) {
		Object returnData = null;
		try {
			Class<?> cls = Class.forName(className);
			Method[] allMethods = cls.getMethods();
			Class<?> type[] = new Class[parms.length];
			// The parameter types are copied from the first public method with the given name, so
			// later overloads are never chosen. If that method takes more parameters than were
			// passed, the copy overruns the array and the call returns null.
			for (int i = 0; i < allMethods.length; i++) {
				if (methodName.equals(allMethods[i].getName())) {
					Class<?>[] methodParms = allMethods[i].getParameterTypes();
					for (int j = 0; j < methodParms.length; j++) {
						type[j] = methodParms[j];
					}
					break;
				}
			}
			Method method = cls.getMethod(methodName, type);
			// The method is invoked on a new instance made with the no-argument constructor, even
			// when it is static, so the class needs an accessible no-argument constructor.
			returnData = method.invoke(cls.newInstance(), parms);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return returnData;
	}

	/**
	 * 默认退出提示
	 * 
	 * @param cxt
	 */
	public static void showDefaultExitDialog(final Activity cxt) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle("退出确认");
		builder.setMessage("确定要退出游戏吗？");
		// Not cancelable, so the back key cannot close the dialog. "继续" only dismisses it, while
		// the neutral button finishes the activity and ends the process.
		builder.setCancelable(false);
		builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cxt.finish();
				System.exit(0);
			}
		});
		builder.show();
	}

	/**
	 * 补齐交易号值为4位数模式
	 * 
	 * @param val
	 * @return
	 */
	public static String completionRequestParamsValue(int val) {
		String tradeNumber = "";
		try {
			tradeNumber = String.valueOf(val);
			int len = tradeNumber.length();
			// Values with one or two digits are zero-padded on the left to four. 5 becomes "5000"
			// and then, reversed, "0005". 42 is first reversed to "24", padded to "2400" and
			// reversed back to "0042". Values with three or more digits are returned unchanged, so
			// 123 stays "123".
			if (len < 3) {
				if (tradeNumber.length() == 2) {
					StringBuffer tmp = new StringBuffer(tradeNumber);
					tradeNumber = tmp.reverse().toString();
				}
				for (int i = 0; i < 4 - len; i++) {
					tradeNumber += "0";
				}
				StringBuffer tmp = new StringBuffer(tradeNumber);
				tradeNumber = tmp.reverse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tradeNumber;
	}

	/**
	 * 获取当前Fusion 游戏ID
	 * 
	 * @return
	 */
	public static int getFusionSDKGameID() {
		// These getters read the FusionConfigParamsHelper singleton on every call; nothing is
		// cached here.
		return FusionConfigParamsHelper.getInstance().getGameID();
	}

	/**
	 * 获取当前Fusion Channel ID
	 * 
	 * @return
	 */
	public static int getFusionSDKChannelID() {
		return FusionConfigParamsHelper.getInstance().getChannelID();
	}

	/**
	 * 获取当前Fusion子游戏id配置
	 * 
	 * @return
	 */
	public static int getFusionSDKSubGameID() {
		return FusionConfigParamsHelper.getInstance().getSubGameID();
	}

	/**
	 * 获取当前Fusion ApiKey
	 * 
	 * @return
	 */
	public static String getFusionSDKApiKey() {
		return FusionConfigParamsHelper.getInstance().getApiKey();
	}
	
	/**
	 * 天机打点
	 * 
	 * @return
	 */
	public static String getBiSNID() {
		return FusionConfigParamsHelper.getInstance().getBiSNID();
	}
	public static String getBiGameID() {
		return FusionConfigParamsHelper.getInstance().getBiGameID();
	}

	/**
	 * 获取当前Fusion 是否调试
	 * 
	 * @return
	 */
	public static Boolean getFusionSDKIsDebug() {
		
		// parseBoolean is true only for "true" in any letter case; null or any other text gives
		// false.
		return Boolean.parseBoolean(FusionConfigParamsHelper.getInstance().getFsIsDebug());
	}

	/**
	 * map转json 新方法
	 * 
	 * @param map
	 * @return
	 */
	public static String getJsonStr4Map(Map<String, String> map) {
		String json = "";
		// A null map gives "". A JSONException partway through keeps the keys already added and
		// still serialises them.
		if(map == null) {
			return json;
		}
		MkJsonObject data = new MkJsonObject();
		try {
			for (String key : map.keySet()) {
				data.put(key, map.get(key));
			}
		} catch (JSONException e) {
			MkLog.e("getUsPayExtArgsJson," + e.getMessage(), e);
		}
		json = data.toString();
		return json;
	}

	public static MkJsonObject getJsonObject4Map(Map<String, Object> map) {
		MkJsonObject data = new MkJsonObject();
		// A null map gives an empty object rather than null.
		if(map == null) {
			return data;
		}
		try {
			for (String key : map.keySet()) {
				data.put(key, map.get(key));
			}
		} catch (JSONException e) {
			MkLog.e("getJsonObject4Map," + e.getMessage(), e);
		}
		return data;
	}

	public static JSONObject getJsonObject4Str(String jsonStr) {
		JSONObject result = new JSONObject();
		try {
			// Empty or malformed input gives an empty JSONObject, never null.
			if(TextUtils.isEmpty(jsonStr)) {
				return result;
			}
			result = new JSONObject(jsonStr);
		} catch (Exception e) {
			MkLog.e("getJsonObject4Str," + e.getMessage(), e);
		}
		return result;
	}

	/*
	 * 判断手机是否安装某apk
	 */
	public static boolean hasInstallApk(Context context, String pkgName)
											throws Resources.NotFoundException {
		boolean flag = false;
		// An empty package name is reported as not installed.
		if (TextUtils.isEmpty(pkgName)) {
			return flag;
		}
		final PackageManager packageManager = context.getPackageManager();
		try {
			packageManager.getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
			flag = true;
		} catch (PackageManager.NameNotFoundException e) {
			// Only a missing package maps to false; any other failure is rethrown as
			// Resources.NotFoundException.
			flag = false;
		} catch (Exception e) {
			throw new Resources.NotFoundException();
		}

		return flag;

	}

	/**
	 * 是否是网络测试环境
	 * 
	 * @return
	 */
	public static String isDebugNetApi(String testApi) {
		// The warning text is produced only for an exact match with the test address; anything
		// else gives "", and a null argument throws.
		if (testApi.equals("http://test.gamesdk.example")) {
			return "注意！！！当前是测试环境 " + testApi + "！！！";

		}
		return "";
	}

	/**
	 * 带状态栏屏幕截图
	 * 
	 * @param pActivity
	 * @return
	 */
	public static Bitmap snapShotWithStatusBar(Activity pActivity) {
		View view = pActivity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);// 设置缓存可用
		view.buildDrawingCache();
		// The crop uses the screen size, so if the decor view's drawing cache is smaller than the
		// screen, createBitmap throws IllegalArgumentException. The cache is destroyed only after
		// the copy has been made.
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, getScreenWidth(pActivity), getScreenHeight(pActivity));
		view.destroyDrawingCache();
		return bmp;
	}

	/**
	 * 带状态栏给view截图
	 * 
	 * @param pActivity
	 * @return
	 */
	public static Bitmap snapShotWithStatusBar(Activity pActivity, View view) {
		view.setDrawingCacheEnabled(true);// 设置缓存可用
		view.buildDrawingCache();
		// The crop size is the view's own width and height, so a view that has not been laid out
		// yet has no usable size.
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getWidth(), view.getHeight());
		view.destroyDrawingCache();
		return bmp;
	}

	/**
	 * 带状态栏屏幕截图并保存
	 * 
	 * @param pActivity
	 * @param view
	 * @param sdcardPath
	 * @param fileName
	 */
	public static boolean snapShotWithStatusBarAndSave(Activity pActivity, View view, String sdcardPath, String fileName) {
		Bitmap bmp = snapShotWithStatusBar(pActivity, view);
		return saveBitmap2SDcard(pActivity, bmp, sdcardPath, fileName);
	}

	/**
	 * 获取屏幕的宽度（单位：px）
	 * 
	 * @param context
	 * @return 屏幕宽px
	 */
	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrice = new DisplayMetrics();
		// Same display metrics as getDisplayMetrics, returned one value at a time.
		windowManager.getDefaultDisplay().getMetrics(metrice);
		return metrice.widthPixels;
	}

	/**
	 * 获取屏幕的高度（单位：px）
	 * 
	 * @param context
	 * @return 屏幕高px
	 */
	public static int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrice = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrice);
		return metrice.heightPixels;
	}

	/**
	 * 保存图片到SDcard
	 * 
	 * @param cxt
	 * @param bitmap
	 * @param folderName
	 * @param fileName
	 */
	public static boolean saveBitmap2SDcard(Activity cxt, Bitmap bitmap, String folderName, String fileName) {
		// Returns false without writing when external storage is not mounted.
		if (!MkUtil.isSDMOUNTED()) {
			return false;
		}
		String targetPath = Environment.getExternalStorageDirectory() + File.separator + folderName;
		File saveDir = new File(targetPath);
		if (!saveDir.exists()) {
			// The mkdirs result is not checked; if the folder cannot be made, opening the stream
			// throws, and the method then returns false.
			saveDir.mkdirs();
		}
		File saveFile = new File(saveDir, fileName);
		MkLog.d(saveFile.toString());
		try (FileOutputStream fo = new FileOutputStream(saveFile)) {
			// Always JPEG at quality 20 of 100, whatever the file extension, and any existing file
			// of that name is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fo);
			fo.flush();
			return true;
		} catch (IOException e) {
			MkLog.e(e.getMessage(), e);
			return false;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentData() {
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe. The
		// default time zone and locale apply.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentData4Day() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentData4seconds() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	public static Boolean getIsNotShowBindTag(Context cxt, String type) {

		SharedPreferences sp = cxt.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
		// The key is the type plus a suffix: type "phone" reads "phone_not_show_bind". It defaults
		// to false when unset.
		return sp.getBoolean(type + "_not_show_bind", false);

	}
	
	public static Boolean getIsAgreePolicyTag(Context cxt) {

		SharedPreferences sp = cxt.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
		return sp.getBoolean("agree_policy", false);

	}
	
	public static void setIsAgreePolicyTag(Context cxt, boolean tag) {

		SharedPreferences sp = cxt.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("agree_policy", tag);
		// apply writes to disk asynchronously; the in-memory value is visible to later reads at
		// once.
		editor.apply();
	}

	public static Boolean getIsAgreePermission(Context cxt) {

		SharedPreferences sp = cxt.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
		return sp.getBoolean("agree_permission", false);

	}
	
	public static void setIsAgreePermission(Context cxt, boolean tag) {

		SharedPreferences sp = cxt.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("agree_permission", tag);
		editor.apply();
	}
	
	public static Boolean getIsFirstOpenAppTag(Context cxt) {

		SharedPreferences sp = cxt.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
		// Reports a first open only once per stored data. The first call finds false, stores true
		// and returns true; later calls return false.
		boolean isTag = sp.getBoolean("first_open_app", false);
		if(!isTag) {
			setIsFirstOpenAppTag(sp, true);
			return true;
		}
		return false;

	}
	
	private static void setIsFirstOpenAppTag(SharedPreferences sp,boolean tag) {

		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("first_open_app", tag);
		// commit writes synchronously, so the first-open mark is on disk before
		// getIsFirstOpenAppTag returns.
		editor.commit();
	}
	
	/**
	 * Passing false here makes the next getIsFirstOpenAppTag call report a first open again.
	 */
	public static void setIsFirstOpenAppTag(Context cxt, boolean tag) {

		SharedPreferences sp = cxt.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
		setIsFirstOpenAppTag(sp, tag);
	}

	public static void setClientUUID4SP(Context cxt, String uuid) {

		SharedPreferences sp = cxt.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("client_uuid", uuid);
		// Stored with commit, so the value is on disk when this returns; getClientUUID4SP returns
		// "" until it has been set.
		editor.commit();
	}

	public static String getClientUUID4SP(Context cxt) {

		SharedPreferences sp = cxt.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
		return sp.getString("client_uuid", "");
	}

	public static void setClientDeviceID4SP(Context cxt, String deviceId) {

		SharedPreferences sp = cxt.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("device_id", deviceId);
		// Same synchronous write as the UUID; getClientDeviceID4SP returns "" until this is
		// called.
		editor.commit();
	}

	public static String getClientDeviceID4SP(Context cxt) {

		SharedPreferences sp = cxt.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
		return sp.getString("device_id", "");

	}

	public static String getGoodsID4Paymoney(double paymoney) {
		String result = "1";
		// Amounts up to 1 give "1"; larger ones are truncated: 6.99 gives "6" and 1.5 gives "1".
		if (paymoney > 1) {
			try {
				result = String.valueOf((int) paymoney);
			} catch (Exception e) {
				MkLog.e(e.getMessage(), e);
			}
		}
		return result;
	}
	/** 
     ** 获取当前进程名(进程是运行任务或应用程序的实时实例) 
     ** @param context 
     ** @return 进程名 
     **/  
    public static String getCurProcessName(Context context) {      
        int pid = android.os.Process.myPid();          
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);          
        // The current process name is found by matching its pid in the running-process list; it
        // returns null when that list is null or no entry matches.
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();  
        if (runningApps == null) {      
            return null;            
        }           
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {            
            if (procInfo.pid == pid && procInfo.processName != null) {      
                return procInfo.processName;            
            }               
        }       
        return null;            
    }
    
    /**
	 * 用户Fusion Token是否为空
	 * 
	 * @return
	 */
	public static boolean usersFusionTokenIsEmpty() {
		// A null or empty stored token both count as empty.
		if (TextUtils.isEmpty(UsLocalSaveHelper.getInstance().getFusionToken())) {
			return true;
		}
		return false;
	}
	
	public static String getBiTrackingRequestUrl() {
		IAdapter adapter = AdapterManager.getAdapter();
		// With any adapter present the tracking base URL is returned, ending in "?"; with no
		// adapter the result is "".
		if(adapter != null) {
			if(adapter.isForeign()) {
			}
			return "http://tracking.gamesdk.example/tracking/?";
		}
		return "";
	}
	
	public static String getFusionSDKRealUrl() {
		
		// The resolved URL is stored after the first lookup, so later calls return the stored
		// value even if the adapter or constant changes. The resolution order is the stored value,
		// then the adapter's channel URL if non-empty, then MkConstant.FUSION_SDK_URL.
		String url = UsLocalSaveHelper.getInstance().getFsRealRequestUrl();
		
		if(TextUtils.isEmpty(url)) {
			url = MkConstant.FUSION_SDK_URL;
			IAdapter adapter = AdapterManager.getAdapter();
			if(adapter != null) {
				if(!TextUtils.isEmpty(adapter.getChannelFeatureFsUrl())) {
					url = adapter.getChannelFeatureFsUrl();
				}
			}
			UsLocalSaveHelper.getInstance().setFsRealRequestUrl(url);
		}
		return url;
	}
	
	public static int getFusionSDKRoleRealType(GameRoleInfo info) {
		int type = info.getDataType();
		// The data type is remapped as 2→3, 3→1, 4→2, 5→4 and 6→5; any other value, such as 1 or
		// 7, is returned unchanged. A null info throws.
		switch (type) {
		case 2:
			type = 3;
			break;
		case 3:
			type = 1;
			break;
		case 4:
			type = 2;
			break;
		case 5:
			type = 4;
			break;
		case 6:
			type = 5;
			break;

		default:
			break;
		}
		return type;
	}
	
	public static HashMap<String, Object> getMap4RequestResponseJsonStr(
											String str) {
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		try {
			// 校验json格式
			new JSONObject(str);
			// Parsing first makes malformed input jump to the catch, which fills errorCode 40001
			// and the failure message instead of a partial map.
			resultMap = parseJsonObjectData(resultMap, str);

		} catch (Exception e) {
			MkLog.e("jsonStr=" + str);
			MkLog.e("getRequestResponseMap:" + e.getMessage(), e);
			
			resultMap.put("errorCode", 40001);
			resultMap.put("errorMsg", ResourceString.getString("fs_msg_request_api_failed"));
		}
		return resultMap;
	}

	/**
	 * 将json字串转化为map
	 * 
	 * @param m 
	 * @param jsonStr
	 * @return
	 */
	private static HashMap<String, Object> parseJsonObjectData(HashMap<String,Object> m,
															   String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				String key = it.next();
				// opt returns JSONObject.NULL for JSON null values, so such keys are stored as
				// that sentinel and not as Java null.
				Object value = jsonObject.opt(key);
				if (value == null) {
					MkLog.e("parseJson, key=" + key + ", value is null");
				}
				// Nested objects are flattened into the same map, so inner keys overwrite outer
				// keys of the same name. {"code":0,"data":{"token":"t"}} becomes {code=0,
				// token=t}. Only an object under the key "ext" is kept whole as a JSONObject.
				if (jsonObject.opt(key) instanceof JSONObject && !key.equals("ext")) {
					parseJsonObjectData(m, jsonObject.opt(key).toString());
				} else if (jsonObject.opt(key) instanceof JSONArray) {
					parseJSONArrayData(m, jsonObject, key, value);
				} else {
					m.put(key, value);
				}
			}
			return m;
		} catch (Exception e) {
			MkLog.e("jsonStr=" + jsonStr);
			MkLog.e("getMapForJson:" + e.getMessage(), e);
		}
		return null;
	}

	private static void parseJSONArrayData(HashMap<String, Object> m, JSONObject jsonObject, String key, Object value) {
		JSONArray jsonArray = jsonObject.optJSONArray(key);
		for (int i = 0; i < jsonArray.length(); i++) {
			// If any element is a String or Integer, the whole JSONArray is stored under the key.
			// Object elements are flattened into the map, so with [{"id":1},{"id":2}] the last one
			// wins and id=2. Elements of other types, such as Long, Double or Boolean, add
			// nothing.
			if((jsonArray.opt(i) instanceof String) || (jsonArray.opt(i) instanceof Integer)){
				m.put(key, value);
			}
			else if(jsonArray.opt(i) instanceof JSONObject || jsonArray.opt(i) instanceof JSONArray) {
				// Elements go through parseJsonObjectData, so the "ext" exemption applies even
				// when parseJsonObjectData2 called this. A nested array element fails to parse as
				// an object and is only logged.
				parseJsonObjectData(m, jsonArray.opt(i).toString());
			}
		}
	}

	public static boolean appIsRunningForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(1);
		// Only the top task is fetched, and its top activity's package is compared with this app's
		// package.
		String topPackageName = appTask.get(0).topActivity.getPackageName();
		if (!TextUtils.isEmpty(topPackageName)) {
			if (topPackageName.equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	public static void showSubmitDataTipDialog(Activity cxt, String title,
			                                   String metric,
			                                   String data,
			                                   boolean isSuccess) {
		// The dialog appears only when both the init parameter flag and the debug config are true;
		// otherwise this returns silently.
		if(!UsLocalSaveHelper.getInstance().getUsInitParams().showSubmitDataTipDialog) {
			return ;
		}
		if(!MkUtil.getFusionSDKIsDebug()) {
			return ;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle("调用"+title+"发送数据接口:\nmetric="+metric+", isSuccess="+isSuccess);
		builder.setMessage(getSubmitDataTipContent(data));
		builder.setCancelable(false);
		builder.setPositiveButton("继续",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
				
					}
				});
		
		builder.show();
	}
	
	public static String getSubmitDataTipContent(String data) {
		StringBuffer sbf = new StringBuffer();
		try {
			// Each key becomes one "key= k, value= v" line. Text that is not a JSON object is
			// returned unchanged, and null data ends in null.
			JSONObject jsonObject = new JSONObject(data);
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				String key = it.next();
				String value = String.valueOf(jsonObject.opt(key));
				sbf.append("key= ").append(key).
					append(", ").
					append("value= ").append(value).
					append("\n");
				
			}
			return sbf.toString();
		}catch (JSONException e) {
			MkLog.e(e.getMessage());
		}catch (Exception e) {
			MkLog.e("getMapForJson:" + e.getMessage(), e);
		}
		return data;
	}

	/**
	 * 写文件
	 * @param dataStr
	 * @param path
	 * @param fileName
	 * @return
	 */
	public static boolean writeTxtFile(String dataStr, String path, String fileName) {
		boolean flag = false;
		String filePath = path + File.separator + fileName;
		try {
			File folder = new File(path);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// The file is overwritten with UTF-8 bytes. Any failure, including a failed mkdirs,
			// gives false.
			try (FileOutputStream fos = new FileOutputStream(filePath)) {
				fos.write(dataStr.getBytes("utf-8"));
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		
		return flag;
	}
	/**
	 * 读文件
	 * @param filePath
	 * @return
	 */
	public static String readerFile(String filePath) {
		StringBuilder result = new StringBuilder();
		FileReader f = null;
		BufferedReader br = null;
		File file = new File(filePath);
		try {
			if (file.exists() && file.isFile()) {
				f = new FileReader(file);
				br = new BufferedReader(f); 
				String str = null;
				// Lines are joined without separators, so newlines are lost. A missing path gives
				// "". The reader uses the platform default charset.
				while((str = br.readLine()) != null ) {
					result.append(str);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (f != null) {
					f.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}
	
	public static String getSettingsLanguage(Context context) {
		String result = "";
		try {
			// Returns the country part of the locale, not the language: zh_CN gives "CN". It
			// returns "" on failure.
			result = context.getResources().getConfiguration().locale.getCountry();
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return result;
	}
	
	/** 判断当前界面设定是否为横屏 */
	public static boolean isLandScape(Activity activity) {
		boolean isLandScape = true;
		try {
			int orientation = activity.getRequestedOrientation();
			// Only LANDSCAPE and SENSOR_LANDSCAPE count; reverse landscape, unspecified and all
			// other values give false. If reading the orientation throws, the result stays true.
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
				isLandScape = true;
			} else {
				isLandScape = false;
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}

		return isLandScape;
	}
	
	public static JSONObject getMkThirdComponentsParams(Context context, String name) {
		JSONObject result = null;
		try {
			String apkMetaInfo = getFileContent4ApkMeta(context, "mk_thirdcomponent_config");
			if(TextUtils.isEmpty(apkMetaInfo)) {
				return null;
			}
			// The config must be a JSON object with an array under "mk_thirdcomponent". The first
			// element whose "name" equals the argument is returned. A missing array or no match
			// gives null.
			JSONArray jsonArray = new JSONObject(apkMetaInfo).optJSONArray("mk_thirdcomponent");
			for(int i=0; i<jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				if(obj.optString("name").equals(name)) {
					return obj;
				}
			}
			return result;
		}catch(Exception ex) {
			MkLog.e(ex.getMessage(), ex);
		}
		return result;
	}
	
	public static JSONObject getMkThirdComponentsParams(Context context) {
		JSONObject result = null;
		try {
			String apkMetaInfo = getFileContent4ApkMeta(context, "mk_thirdcomponent_config");
			if(TextUtils.isEmpty(apkMetaInfo)) {
				return null;
			}
			// Returns the whole config object, or null when the entry is missing, empty or
			// malformed.
			result = new JSONObject(apkMetaInfo);
			return result;
		}catch(Exception ex) {
			MkLog.e(ex.getMessage(), ex);
		}
		return result;
	}
	
	public static String getFromAssets(Context context, String filePath) { 
		String result = "";
        try (InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(filePath) )) { 
               BufferedReader bufReader = new BufferedReader(inputReader);
               String line="";
               
               // Lines are appended without separators, so newlines are lost; on any failure the
               // text read so far is returned, which is "" when the open itself fails.
               while((line = bufReader.readLine()) != null)
            	   result += line;
        } catch (Exception e) { 
               e.printStackTrace(); 
        }
        return result;
	}
	
	public static String getFileContent4ApkMeta(Context context, String name) {
		ZipFile apkZipFile = null;
		String sourceDir = context.getApplicationInfo().sourceDir;
		String destStr = "META-INF/" + name;
		
		StringBuilder strSb = new StringBuilder();
	    
	    try {
	    	try {
		        apkZipFile = new ZipFile(sourceDir);
		        Enumeration<?> ee = apkZipFile.entries();
		        while(ee.hasMoreElements()) {
		            ZipEntry ze = (ZipEntry) ee.nextElement();
		            // The match is by prefix, so the first entry whose name starts with
		            // "META-INF/" plus the name is used. The scan stops there even if that entry
		            // reports size 0 or an unknown size, and then the result is "".
		            if(ze.getName().startsWith(destStr)) {
		                if(ze.getSize() > 0) {
		                	BufferedReader br = new BufferedReader(new InputStreamReader(apkZipFile.getInputStream(ze)));
		                	String line = null;
		                	while((line = br.readLine()) != null) {
		                		strSb.append(line);
		                	}
		                	br.close();
		                }
		                // 只读取第一个匹配的条目
		                break;
		            }
		        }
	    	}
	        
	        catch (IOException e) {
				MkLog.e(e.getMessage(),e);
			}
	    }
	    finally {
	        // The zip is closed in every case, and the method returns whatever text was collected,
	        // or "".
	        if(apkZipFile != null) try {
	        	apkZipFile.close();
	        } catch(IOException ex) {
	        	ex.printStackTrace();
	        }
	    }
	
	    return strSb.toString();
	}
	
	/**
	 * 打印参数
	 * 
	 * @param functionName
	 * @param paramObjects
	 */
	public static void printParamObjcets(String functionName,
										 Object... paramObjects) {
		try {
			String paramsStr = getExtPatamObjectsStr(paramObjects);
			MkLog.d("methodName=" + functionName + ", paramObjects:"
					+ paramsStr);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
	}

	public static String getExtPatamObjectsStr(Object... paramObjects) {
		StringBuilder sbBuilder = new StringBuilder();
		try {
			for (int i = 0; i < paramObjects.length; i++) {
				String value = parseStringParam(i, paramObjects);
				// Each item is written as "index=value, ".
				sbBuilder.append(i + "=" + value).append(", ");
			}
			if (sbBuilder.toString().length() > 0) {
				// Deleting the character two places from the end removes the final comma but keeps
				// the space: "0=a, 1=b, " becomes "0=a, 1=b ". A null array throws inside the try,
				// and the result is "".
				sbBuilder.deleteCharAt(sbBuilder.length() - 2);
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return sbBuilder.toString();
	}

	public static String parseStringParam(int index, Object... paramObjects) {
		// An index past the end or a null array gives ""; a null element gives "null".
		if (paramObjects == null || paramObjects.length <= index) {
			return "";
		}
		String result = "";
		try {
			result = String.valueOf(paramObjects[index]);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return result;
	}
	
	public static Field[] getClassFields(String className) {
		Field[] fields = null;
		try {
			// Only public fields are returned, including inherited ones; an unknown class gives
			// null.
			fields = Class.forName(className).getFields();
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return fields;
	}

	public static boolean isSupportMethod(String methodName, Class<?> cls) {
		boolean supportFlag = false;
		try {
			if (TextUtils.isEmpty(methodName)) {
				MkLog.e("isSupportMethod, methodName is empty");
				return supportFlag;
			}
			// Support is decided by the names of the public fields of cls, not its methods, so a
			// name counts only if a field carries it. If the field list is null, the lookup throws
			// and is caught, giving false.
			Field[] methodNames = getClassFields(cls.getName());
			if (methodNames.length <= 0) {
				return supportFlag;
			}
			for (Field f : methodNames) {
				if (methodName.equals(f.getName())) {
					supportFlag = true;
					break;
				}
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return supportFlag;
	}

	public static boolean isSupportMethod(String methodName,
			                              List<String> supportedMethods) {
		boolean isSupport = false;
		try {
			if (TextUtils.isEmpty(methodName)) {
				MkLog.e("isSupportMethod, methodName is empty");
				return isSupport;
			}
			// A null list throws inside the try, and the result is false.
			for (String str : supportedMethods) {
				if (str.equals(methodName)) {
					return true;
				}
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return isSupport;
	}

	public static boolean isSupportMethod(String methodName, String... supportedMethods) {
		boolean isSupport = false;
		try {
			if (TextUtils.isEmpty(methodName)) {
				MkLog.e("isSupportMethod, methodName is empty");
				return isSupport;
			}
			List<String> mList = new ArrayList<String>();
			// The varargs are copied into a list and handed to the list overload, so both follow
			// the same rules.
			for (String str : supportedMethods) {
				mList.add(str);
			}
			return isSupportMethod(methodName, mList);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return isSupport;
	}

	public static void exitApp(Activity activity) {
		if (!activity.isFinishing()) {
			// finish is only requested, then the process is killed straight away, without waiting
			// for the activity to close.
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static boolean needRequestPermission(Context context) {
		// Runtime permissions apply only when both the device and the app target are at API 23 (M)
		// or higher.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && 
				getApkTargetVersion(context) >= Build.VERSION_CODES.M;
	}
	
	public static boolean isQVersion(Context context) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}
	
	/**
     * 返回权限的map转换成string字符串
     * @param permissions
     * @param grantResults
     * @return
     */
    public static String getBIPermissionResultMap(String[] permissions, int[] grantResults) {
        String result = "";
        try {
            JSONArray jsonArray = new JSONArray();
            if (permissions.length > 0 && grantResults.length > 0) {
                for(int i=0; i<permissions.length; i++) {
                	// Each permission is reduced to the text after its last dot, lowercased, and
                	// then converted by getBIPermissionStr. "android.permission.READ_PHONE_STATE"
                	// becomes "read_phone_state" and then "readPhoneState", and with a granted
                	// result it yields {"metric":"readPhoneState","actionStatus":1}.
                	String tmp = permissions[i].substring(permissions[i].lastIndexOf(".")+1);
                    JSONObject obj = new JSONObject();
                    obj.put("metric", getBIPermissionStr(tmp.toLowerCase(Locale.US), "_"));
                    obj.put("actionStatus", getBIPermissionState(grantResults[i]));
                    jsonArray.put(obj);
                }

            }
            // No permissions give "". A grantResults array shorter than permissions throws, and
            // the catch leaves the result "".
            result = jsonArray.length() == 0 ? "" : jsonArray.toString();
        } catch (JSONException e) {
            MkLog.e(e.getMessage(), e);
        }catch (Exception e) {
        	MkLog.e(e.getMessage(), e);
		}
        return result;
    }
    
    private static String getBIPermissionStr(String name, String rpStr) {
    	char []cArr = name.toCharArray(); 
    	StringBuilder sb = new StringBuilder();
    	boolean changeFlag = false;
    	// Underscores are dropped and the next character is uppercased, so "read_phone_state"
    	// becomes "readPhoneState". Repeated underscores act as one, and a trailing underscore
    	// just disappears.
    	for(int i=0; i<cArr.length; i++) {
    		String tmp = cArr[i]+"";
    		if(tmp.equals(rpStr)) {
    			changeFlag = true;
    		}else {
    			if(changeFlag) {
    				sb.append(tmp.toUpperCase(Locale.US));
    				changeFlag = false;
    			}else {
    				sb.append(tmp);
    			}
    		}
    	}
    	return sb.toString();
    }
    
    public static HashMap<String, Object> getMap4GameRoleInfoJsonStr(String jsonStr) {
    	HashMap<String, Object> resultMap = new HashMap<String, Object>();
    	try {
			// 校验json格式
			new JSONObject(jsonStr);
			// Same as getMap4RequestResponseJsonStr, except "ext" objects are flattened too, and
			// malformed input gives an empty map without error keys.
			resultMap = parseJsonObjectData2(resultMap, jsonStr);
			
		} catch (Exception e) {
			MkLog.e("jsonStr=" + jsonStr);
			MkLog.e("getRequestResponseMap:" + e.getMessage(), e);
		}
		return resultMap;
    }
    
    private static HashMap<String, Object> parseJsonObjectData2(HashMap<String,Object> m,
			   													String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				String key = it.next();
				Object value = jsonObject.opt(key);
				if (value == null) {
					MkLog.e("parseJson, key=" + key + ", value is null");
				}
				if (jsonObject.opt(key) instanceof JSONObject) {
					parseJsonObjectData2(m, jsonObject.opt(key).toString());
				} else if (jsonObject.opt(key) instanceof JSONArray) {
					parseJSONArrayData(m, jsonObject, key, value);
				} else {
					m.put(key, value);
				}
			}
			return m;
		} catch (Exception e) {
			MkLog.e("jsonStr=" + jsonStr);
			MkLog.e("getMapForJson:" + e.getMessage(), e);
		}
		return null;
	}
    
    public static void showPolicyAgreementDialog(final Activity activity, 
			SpannableString ss, final PolicyAgreeListener policyAgreeListener) {
		// If the user already agreed, the listener fires at once and no dialog is shown.
		if (MkUtil.getIsAgreePolicyTag(activity)) {
			policyAgreeListener.onAgreeSuccess();
		} else {
			PolicyUserTipDialog tipDialog = new PolicyUserTipDialog(activity, false, 
					new ICommonTipDialogCallback(){
				@Override
				public void onConfirm() {
					// The flag is stored before the listener runs, so later calls skip the dialog.
					MkUtil.setIsAgreePolicyTag(activity, true);
					policyAgreeListener.onAgreeSuccess();
				}
				@Override
				public void onCancel() {
					// Refusing the agreement ends the process.
					System.exit(0);
				}
			});
			if (ss == null) {
				ss = new SpannableString("欢迎使用我们的游戏，我们将依据《用户协议》《隐私政策》来帮您了解我们在收集、使用、存储和共享您个人信息的情况以及您享有的有关权利。请您点击下方链接查看并仔细阅读以了解相关信息。\n\n点击同意或注册、使用我们的游戏均视为您已仔细阅读并同意《用户协议》、《隐私政策》");
				//获取索引位置
				int p1 = 90;
				int p2 = 120;
				ss.setSpan(new StyleSpan(Typeface.BOLD), p1, p2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
				ss.setSpan(colorSpan, p1, p2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Both link targets end with the sub game id from FusionConfigParamsHelper.
				String registerUrl = MkConstant.FUSION_SDK_URL+"/Web/reg/"+MkUtil.getFusionSDKSubGameID();
				setSpanString(activity, ss, registerUrl, 117, 123);
				
				String privacyUrl = MkConstant.FUSION_SDK_URL+"/Web/pri/"+MkUtil.getFusionSDKSubGameID();
				setSpanString(activity, ss, privacyUrl, 124, 130);
			}
			tipDialog.setConfirmAutoDismissDialog();
			tipDialog.setContent(ss);
			tipDialog.setConfirmBtnTxt("同意");
			tipDialog.setCancelVBtnTxt("拒绝");
			tipDialog.setTitle("用户协议及隐私政策");
			tipDialog.show();
		}
	}
    
    private static void setSpanString(final Activity activity, 
			SpannableString ss, final String content, int start, int end) {
    	ss.setSpan(new ClickableSpan() {
	    	@Override
	    	public void onClick(View widget) {
	    		// Clicking the span hands the stored URL to turnToBrowserUrl.
	    		MkUtil.turnToBrowserUrl(activity, content);
	    	}
		}, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
   }
    
    public static void turnToBrowserUrl(Activity activity, String content) {
		Uri uri = Uri.parse(content);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// If no activity can handle the view intent, startActivity throws
		// ActivityNotFoundException to the caller.
		activity.startActivity(intent);
	}
    
    private static void showPolicyCancelDialog(final Activity activity) {
		CommonTipDialog tipDialog = new CommonTipDialog(activity, false, 
				new ICommonTipDialogCallback(){
			@Override
			public void onConfirm() {}
			@Override
			public void onCancel() {
				// "我再想想" only dismisses the dialog, while "立即退出" ends the process.
				System.exit(0);
			}
		});
		tipDialog.setAutoDismissDialog();
		tipDialog.setTitle("温馨提示");
		tipDialog.setContent("\n\n拒绝将退出游戏\n");
		tipDialog.setCancelVBtnTxt("立即退出");
		tipDialog.setConfirmBtnTxt("我再想想");
		tipDialog.setContentCenter();
		tipDialog.show();
	}
	
	public static void showPolicyDialog(Activity activity, String type) {
		CommonWebDialog tipDialog = new CommonWebDialog(activity, false, 
				new ICommonTipDialogCallback(){
			@Override
			public void onConfirm() {}
			@Override
			public void onCancel() {}
		});
		String privacyUrl = MkConstant.FUSION_SDK_URL+"/pri/defaultha";
		String registerUrl = MkConstant.FUSION_SDK_URL+"/reg/defaultha";
		tipDialog.setAutoDismissDialog();
		// Only "privacy" and "register" set a title and a content address, built from a constant
		// plus the sub game id; other types open the dialog without either, and a null type
		// throws.
		if(type.equals("privacy")) {
			tipDialog.setTitle("隐私协议");
			tipDialog.setContent(MkConstant.FUSION_SDK_PRI+
					FusionConfigParamsHelper.getInstance().getSubGameID());
		}
		if(type.equals("register")) {
			tipDialog.setTitle("用户协议");
			tipDialog.setContent(MkConstant.FUSION_SDK_REG+
					FusionConfigParamsHelper.getInstance().getSubGameID());
		}
		tipDialog.setCancelVBtnTxt("确定");
		tipDialog.show();
	}

	private static int getBIPermissionState(int state) {
	    // Granted maps to 1; every other result, such as denied, maps to 2.
	    if (state == PackageManager.PERMISSION_GRANTED) {
	        return 1;
        } else {
			return 2;
		}
    }
}
