/*
 * Forwards Application lifecycle calls to a game-supplied listener whose class name is read from
 * the app's manifest meta-data. attachBaseContext has to run first: it reads the meta-data key,
 * creates the named class by reflection and stores it. onCreate, onConfigurationChanged and
 * onTerminate then forward to that listener only if it was created. If the key is missing, or the
 * class cannot be found, created or accessed, the listener stays null and each forward does
 * nothing. One shared instance is created on the first getInstance call.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.inf.IFusionApplication;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * Application类的代理
 */
public class GameProxyApplicationHelper implements IFusionApplication {
	private static GameProxyApplicationHelper instance;
	//FS:Fusion Sdk
	private String proxyApplicationName = "FS_GAME_PROXY_APPLICATION_NAME";
	/**
	 * Set only by attachBaseContext; it is null before that call or when creation failed, and the
	 * other callbacks check for null before forwarding.
	 */
	private IApplicationListener gameProxyAppListener;

	//单例
	public static GameProxyApplicationHelper getInstance() {
		if (instance == null) {
			instance = new GameProxyApplicationHelper();
		}
		return instance;
	}

	@Override
	public void onCreate(Application app) {
		if (gameProxyAppListener != null) {
			MkLog.i("fsGameOnCreate");
			gameProxyAppListener.onProxyCreate(app);
		}
	}

	@Override
	public void attachBaseContext(Context context) {
		// The listener is resolved here because attachBaseContext is the first of these calls to
		// receive a Context; onCreate depends on it having already run.
		gameProxyAppListener = initGameProxyApplication(context);
		if (gameProxyAppListener != null) {
			MkLog.i("fsGameAttachBaseContext");
			gameProxyAppListener.onProxyAttachBaseContext(context);
		}
	}

	@Override
	public void onConfigurationChanged(Context ctx, Configuration newConfig) {
		if (gameProxyAppListener != null) {
			MkLog.i("fsGameOnConfigurationChanged");
			gameProxyAppListener.onProxyConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onTerminate(Context ctx) {
		if (gameProxyAppListener != null) {
			MkLog.i("fsGameOnTerminate");
			gameProxyAppListener.onTerminate();
		}
	}

	/**
	 * 初始化游戏代理的Application相关信息
	 *
	 * @param ctx
	 * @return IApplicationListener 接口
	 */
	public IApplicationListener initGameProxyApplication(Context
															 ctx) {
		String applicationName = getValue4ManifestFile(ctx, proxyApplicationName);
		// getValue4ManifestFile returns an empty string when the key is absent, so this branch
		// covers both a missing tag and a failed lookup.
		if (TextUtils.isEmpty(applicationName)) {
			MkLog.e("获取游戏代理Application名称失败，请确认是否在清单文件中配置 " + proxyApplicationName + "标签");
			return null;
		} else {
			try {
				// newInstance needs an accessible no-argument constructor, and the cast on the
				// next line needs the class to implement IApplicationListener.
				Object proxy = Class.forName(applicationName).newInstance();
				return (IApplicationListener) proxy;
			} catch (ClassNotFoundException e) {
				MkLog.e(e.getMessage(), e);
			} catch (InstantiationException e) {
				MkLog.e(e.getMessage(), e);
				MkLog.e("创建" + applicationName + "失败");
			} catch (IllegalAccessException e) {
				MkLog.e(e.getMessage(), e);
			}
		}
		return null;
	}

	/**
	 * Reads one entry from the application meta-data Bundle. It returns an empty string when there
	 * is no meta-data, the key is absent, or the lookup throws.
	 */
	private String getValue4ManifestFile(Context ctx, String key) {
		String value = "";
		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo appinfo = pm.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appinfo.metaData != null && appinfo.metaData.containsKey(key)) {
				value = appinfo.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			new IllegalArgumentException("非法的聚合参数配置项, key=" + key);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return value;
	}

}
