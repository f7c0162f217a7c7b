/*
 * Keeps at most one loading dialog on screen through a lazily created singleton.
 * showProgressDialog first closes and forgets any previous dialog, then builds a new one from a
 * host-package layout on the given activity. disProgressDialog closes it and drops both
 * references. Both methods create or close a Dialog, so they belong on the UI thread.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welbelix.fusionsdk.adapter.utils.LayoutReflectResourceUtil;

/***
 * @desc: Shared non-cancelable loading dialog with an indeterminate progress bar and a tip text
 */
public class LoadingProgressDialog {
    private static LoadingProgressDialog instance;

    private Activity activity;
    private Dialog progressDialog;

    private LoadingProgressDialog() {

    }

    /**
     * Synchronized so two threads cannot each create an instance; the dialog methods themselves
     * are not synchronized.
     */
    public static synchronized LoadingProgressDialog getInstance() {
        if (instance == null) {
            instance = new LoadingProgressDialog();
        }
        return instance;
    }

    /**
     * Shows a new loading dialog on the given activity. A dialog already shown is dismissed
     * first, so only one is ever on screen.
     */
    public void showProgressDialog(Activity activity, String tip) {
        // Drops the previous dialog and activity first, so an early return below leaves no old
        // dialog referenced.
        disProgressDialog();
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            this.activity = activity;
            progressDialog = new Dialog(activity);

            View mainView = this.getReflectResource(activity).getResApkLayoutView(activity, "mk_game_sdk_loading_dialog_layout");
            TextView tipTextView = mainView.findViewWithTag("loading_tip_tv");
            if (tipTextView != null) {
                tipTextView.setText(tip);
            }

            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCanceledOnTouchOutside(false);
            // Neither the back key nor an outside touch closes it; only disProgressDialog or a new
            // showProgressDialog does.
            progressDialog.setCancelable(false);
            progressDialog.setContentView(mainView);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            progressDialog.show();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    /**
     * Dismisses the loading dialog if one is showing; does nothing otherwise.
     */
    public void disProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                // While the stored activity is finishing, the dialog is not dismissed, but its
                // references are still dropped below.
                if (activity != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        } finally {
            // Runs even after an exception, so the singleton never keeps the old activity or
            // dialog alive.
            progressDialog = null;
            activity = null;
        }
    }

    /**
     * Public; it returns the LayoutReflectResourceUtil for the activity's resources and package
     * name.
     */
    public LayoutReflectResourceUtil getReflectResource(Activity mActivity) {
        return LayoutReflectResourceUtil.getInstance(mActivity.getResources(), mActivity.getPackageName());
    }

}
