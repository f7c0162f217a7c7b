/*
 * Looks up a string resource by name at runtime through the application context held by
 * UsLocalSaveHelper.
 */
package com.welbelix.fusionsdk.resource.utils;

import android.content.Context;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

/**
 * The app's string resources, looked up by name.
 */
public class ResourceString {

    /**
     * "" when the application is not up yet or there is no string of that name.
     */
    public static String getString(String name) {
        Context context = UsLocalSaveHelper.getInstance().getFsApplicationContext();
        if (context == null) {
            return "";
        }
        // getIdentifier returns 0 when the name matches no string in the app's package, such as a
        // misspelled name.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
