/*
 * Stores two consent flags, for the privacy policy and the user agreement, in the private
 * "mk_game_sdk" preferences file. A missing key reads as false, so a fresh install counts as not
 * agreed. Each setter writes with commit(), so a value is already stored when a getter reads it
 * right after, as the consent callbacks do.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @desc: SharePreferences Util
 */
public class SharePreferencesUtils {
    /**
     * Reassigned on every call and used only inside that call. No state carries over between
     * calls.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * 获取-是否同意的标识
     */
    public static Boolean getIsAgreePolicyTag(Context context) {
        sharedPreferences = context.getSharedPreferences("mk_game_sdk", Context.MODE_PRIVATE);
        // Returns a boxed Boolean. Callers that unbox it always get a value, because the default
        // is false.
        return sharedPreferences.getBoolean("agree_policy", false);
    }

    /**
     * 存储-是否同意的标识
     */
    public static void setIsAgreePolicyTag(Context context, boolean tag) {
        sharedPreferences = context.getSharedPreferences("mk_game_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("agree_policy", tag);
        // commit() writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    /**
     * 获取-是否同意的标识
     */
    public static Boolean getIsAgreeUserTag(Context context) {
        sharedPreferences = context.getSharedPreferences("mk_game_sdk", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("agree_user", false);
    }

    /**
     * 存储-是否同意的标识
     */
    public static void setIsAgreeUserTag(Context context, boolean tag) {
        sharedPreferences = context.getSharedPreferences("mk_game_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("agree_user", tag);
        editor.commit();
    }

}
