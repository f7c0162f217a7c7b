/*
 * Asks for consent to the user agreement and the privacy policy before starting. The two agreed
 * flags are read from SharePreferencesUtils. If both are set, onInitSuccess runs at once.
 * Otherwise one dialog opens for each missing agreement, and both open if neither is set. Refusing
 * either one ends the process. Each confirm stores its own flag, and onInitSuccess runs only from
 * the confirm that finds the other flag already stored.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.app.Activity;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.util.CommonTipDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 隐私政策，用户协议提醒
 */
public class PolicyUserAgreementUtil {

    public static void showPolicyUserAgreement(Activity activity, AgreementListener listener) {
        final boolean isAgreePolicy = SharePreferencesUtils.getIsAgreePolicyTag(activity);
        final boolean isAgreeUser = SharePreferencesUtils.getIsAgreeUserTag(activity);

        //两者都同意了，则直接走正常流程,否则重新弹出
        if (isAgreePolicy & isAgreeUser) {
            listener.onInitSuccess();
        } else {
            // If neither flag is set, both dialogs open together. Example: the user confirms the
            // user agreement, stores agree_user and sees agree_policy false, so nothing happens.
            // Then the user confirms the policy and sees agree_user true, so onInitSuccess runs
            // once.
            if (!isAgreeUser) {
                showUserAgreementDialog(activity, listener);
            }
            if (!isAgreePolicy) {
                showPolicyAgreementDialog(activity, listener);
            }
        }
    }

    /**
     * 弹出隐私政策
     */
    private static void showPolicyAgreementDialog(final Activity activity, final AgreementListener agreementListener) {
        final CommonTipDialog confirmDialog = new CommonTipDialog(activity, false, new ICommonTipDialogCallback() {
            @Override
            public void onCancel() {
                // Refusing stops the whole process with exit status 0. No callback reaches the
                // listener.
                System.exit(0);
            }

            @Override
            public void onConfirm() {
                SharePreferencesUtils.setIsAgreePolicyTag(activity, true);
                // The flag is stored before this check. If this is the second agreement confirmed,
                // both flags are now true and startup goes on.
                if (SharePreferencesUtils.getIsAgreeUserTag(activity)) {
                    agreementListener.onInitSuccess();
                }
            }
        });

        confirmDialog.setContent(getTextContent(activity, "policy.txt"));
        confirmDialog.setConfirmBtnTxt("同意");
        confirmDialog.setCancelVBtnTxt("拒绝");
        confirmDialog.setTitle("隐私政策");
        confirmDialog.setAutoDismissDialog();
        confirmDialog.show();
    }

    /**
     * 弹出用户协议
     */
    private static void showUserAgreementDialog(final Activity activity, final AgreementListener agreementListener) {
        final CommonTipDialog confirmDialog = new CommonTipDialog(activity, false, new ICommonTipDialogCallback() {
            @Override
            public void onCancel() {
                System.exit(0);
            }

            @Override
            public void onConfirm() {
                SharePreferencesUtils.setIsAgreeUserTag(activity, true);
                // The same rule from this side: onInitSuccess waits until the policy has also been
                // confirmed.
                if (SharePreferencesUtils.getIsAgreePolicyTag(activity)) {
                    agreementListener.onInitSuccess();
                }
            }
        });

        confirmDialog.setContent(getTextContent(activity, "user.txt"));
        confirmDialog.setConfirmBtnTxt("同意");
        confirmDialog.setCancelVBtnTxt("拒绝");
        confirmDialog.setTitle("用户协议");
        confirmDialog.setAutoDismissDialog();
        confirmDialog.show();
    }

    /**
     * 读取assets里面文件内容
     */
    private static String getTextContent(final Activity activity, String fileName) {
        // Reads the asset file as UTF-8. A missing file throws an IOException, which is caught, so
        // the result is "".
        try (InputStreamReader inputStreamReader = new InputStreamReader(activity.getResources().getAssets().open(fileName), StandardCharsets.UTF_8)) {
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            String resultString = "";
            while ((line = reader.readLine()) != null) {
                // readLine strips each line ending and "\n" is added back, so "a\r\nb" becomes
                // "a\nb\n". A trailing newline is always present.
                resultString += line + "\n";
            }
            return resultString;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Notified once both agreements are recorded, whether they were already stored or just
     * confirmed.
     */
    public interface AgreementListener {
        void onInitSuccess();
    }

}
