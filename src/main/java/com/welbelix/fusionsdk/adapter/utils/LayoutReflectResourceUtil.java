/*
 * Finds layout, id and raw resources by name with Resources.getIdentifier in a given package, and
 * inflates layouts found that way. One static instance is shared, and getInstance overwrites its
 * resources and package on each call. The last caller's values therefore serve every later lookup.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

public class LayoutReflectResourceUtil {

    private Resources res;
    private String apkPackageName;
    /**
     * Shared by all callers and reset by each getInstance call.
     */
    private static LayoutReflectResourceUtil refRes;

    private LayoutReflectResourceUtil() {

    }

    public static LayoutReflectResourceUtil getInstance(Resources r, String pkgName) {
        if (refRes == null) {
            refRes = new LayoutReflectResourceUtil();
        }
        refRes.res = r;
        refRes.apkPackageName = pkgName;
        return refRes;
    }


    /**
     * getIdentifier returns 0 when the name is not found.
     */
    public int getResApkLayoutId(String id_name) {
        return res.getIdentifier(id_name, "layout", apkPackageName);
    }


    public View getResApkLayoutView(Context context, String id_name) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int resourceId = getResApkLayoutId(id_name);
        // A zero id makes res.getLayout throw Resources.NotFoundException. A null parent means the
        // root view gets no layout parameters from a container.
        return layoutInflater.inflate(res.getLayout(resourceId), null);
    }


    public int getResApkWidgetViewID(String id_name) {
        return res.getIdentifier(id_name, "id", apkPackageName);
    }

    /**
     * If the id is not found, findViewById(0) usually returns null.
     */
    public View getResApkWidgetView(View layoutView, String id_name) {
        int resourceId = getResApkWidgetViewID(id_name);
        return layoutView.findViewById(resourceId);
    }


    public int getRawId(String rawName) {
        return res.getIdentifier(rawName, "raw", apkPackageName);
    }


}
