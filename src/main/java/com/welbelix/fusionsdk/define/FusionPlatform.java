/*
 * Holds mutable platform and SDK name strings and tells whether a platform is qq or weixin.
 */
package com.welbelix.fusionsdk.define;

public class FusionPlatform {

	public static String Platform_MIKE = "mike";
	public static String Platform_QQ = "qq";
	public static String Platform_WX = "weixin";

	public static String SDK_MIKE = "mike";
	public static String SDK_YSDK = "ysdk";
	public static String SDK_MSDK = "msdk";

	public static boolean isTencentPlatform(String platform) {
		// Calling equals on the constants lets a null platform simply return false.
		return Platform_QQ.equals(platform) || Platform_WX.equals(platform);
	}

}
