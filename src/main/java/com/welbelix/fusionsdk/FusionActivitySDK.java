/*
 * Relays a host activity's lifecycle, result, intent, back-press, configuration, focus and
 * permission callbacks to an optional adapter held in a public field, and skips the adapter while
 * that field is null. Activity and permission results also go to the permission singletons even
 * when no adapter is set.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.helper.MkPermissionHelper;
import com.welbelix.fusionsdk.inf.IFusionActivitySDK;
import com.welbelix.fusionsdk.util.LoadingProgressDialog;
import com.welbelix.fusionsdk.util.TrackingIOUtil;
import com.welbelix.permission.MkPermissionHandler;

public class FusionActivitySDK implements IFusionActivitySDK
{
	/**
	 * Assigned from outside. Every method null-checks it, so callbacks that arrive while it is
	 * null are dropped, not queued.
	 */
	public IAdapter _adapter = null;
	
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{		
		if (_adapter != null)
			_adapter.onCreate(activity,savedInstanceState);
	}
	public void onStart(Activity activity)
	{
		if (_adapter != null)
			_adapter.onStart(activity);
	}	
	public void onRestart(Activity activity)
	{
		if (_adapter != null)
			_adapter.onRestart(activity);
	}	
	public void onResume(Activity activity)
	{
		if (_adapter != null)
			_adapter.onResume(activity);
	}	
	public void onPause(Activity activity)
	{
		if (_adapter != null)
			_adapter.onPause(activity);
	}
	public void onStop(Activity activity)
	{
		if (_adapter != null)
			_adapter.onStop(activity);
	}	
	public void onDestroy(Activity activity)
	{
		// The dialog dismissal and tracking exit sit inside this null check, so neither runs when
		// no adapter is set.
		if (_adapter != null)
		{
			_adapter.onDestroy(activity);
			LoadingProgressDialog.getInstance().disProgressDialog();
			TrackingIOUtil.TIExitSDK();
		}
	}
	public void onSaveInstanceState(Bundle outState)
	{
		if (_adapter != null)
			_adapter.onSaveInstanceState(outState);
	}		
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		// The permission handler sees the result before the adapter, and the permission helper
		// sees it after. Both run even with no adapter.
		MkPermissionHandler.getInstance().onActivityResult(activity ,requestCode ,resultCode ,data);
		
		if (_adapter != null)
			_adapter.onActivityResult(activity,requestCode,resultCode,data);
		MkPermissionHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}
	public void onNewIntent(Intent newIntent)
	{
		if (_adapter != null)
			_adapter.onNewIntent(newIntent);
	}
	public void onBackPressed()
	{
		if (_adapter != null)
			_adapter.onBackPressed();
	}
	public void onConfigurationChanged(Configuration newConfig)
	{
		if (_adapter != null)
			_adapter.onConfigurationChanged(newConfig);
	}
	public void onWindowFocusChanged(Activity activity, boolean hasFocus){
		if (_adapter != null)
			_adapter.onWindowFocusChanged(activity, hasFocus);
	}
    public void onRequestPermissionsResult(Activity activity,int requestCode,String[] permissions,int[] grantResults)
    {	
    	// The permission handler gets the result first, whether or not an adapter is set.
    	MkPermissionHandler.getInstance().onRequestPermissionsResult(activity ,requestCode ,permissions ,grantResults);
    	if(_adapter != null)
    		_adapter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }        
}
