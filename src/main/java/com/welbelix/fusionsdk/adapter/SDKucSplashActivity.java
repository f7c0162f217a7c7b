/*
 * Launch trampoline: on creation it reads the "game_launch_activity" SDK param, starts that class
 * by name, and finishes itself.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;

public class SDKucSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.onSplashStop();
    }

    public void onSplashStop()
    {
        String className = FusionConfigParamsHelper.getInstance().getSDKParam("game_launch_activity");
        try
        {
            Class<?> activityClass = Class.forName(className);
            Intent intent = new Intent(this, activityClass);
            this.startActivity(intent);
        }
        catch (ClassNotFoundException e)
        {
            // When the class cannot be loaded, the name is logged and nothing is started.
            MkLog.e("找不到对应类 " + className);
            MkLog.e(e.getLocalizedMessage(), e);
        }

        // Reached whether or not the launch succeeded.
        this.finish();
    }
}
