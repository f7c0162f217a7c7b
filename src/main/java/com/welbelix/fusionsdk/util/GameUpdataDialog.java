/*
 * Shows an update prompt on an Android Dialog built from a host-package layout: a title, the new
 * version and the file size, with cancel and download buttons. The constructor finds the views by
 * tag, sets up the window and wires both buttons to the UpdateDialogOnClickLisener. Neither the
 * back key nor an outside touch closes the dialog, so the buttons and dismiss are the only ways
 * out.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welbelix.fusionsdk.adapter.utils.LayoutReflectResourceUtil;

/***
 * @desc: Game update dialog with a title, the new version name, the file size and two buttons
 * (cancel and download)
 */
public class GameUpdataDialog {
    private TextView titleTextView;
    private TextView versionTextView;
    private TextView sizeTextView;
    private Button confirmButton;
    private Button cancelButton;
    private Activity activity;
    private Dialog updataDialog;

    /**
     * Builds the dialog from a layout looked up by name in the host package. It cannot be
     * cancelled by the back key or by touching outside; what a cancel means for mustOn is up to
     * the listener, which may be null.
     */
    public GameUpdataDialog(final Activity mActivity, boolean mustOn, final UpdateDialogOnClickLisener listener) {
        this.activity = mActivity;
        updataDialog = new Dialog(mActivity);

        // Views are matched by tag; both buttons are used below without a null check, so the
        // layout must carry their tags.
        View mainView = this.getReflectResource(mActivity).getResApkLayoutView(mActivity, "mk_game_sdk_update_dialog_layout");
        titleTextView = mainView.findViewWithTag("tip_dialog_title_tv");
        versionTextView = mainView.findViewWithTag("update_version_tv");
        sizeTextView = mainView.findViewWithTag("update_size_tv");
        cancelButton = mainView.findViewWithTag("tip_dialog_cancel_btn");
        confirmButton = mainView.findViewWithTag("tip_dialog_confirm_btn");

        // Must precede setContentView, as Android requires for window features.
        updataDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updataDialog.setCanceledOnTouchOutside(false);
        updataDialog.setCancelable(false);
        updataDialog.setContentView(mainView);
        // Transparent background and no dim, so only the layout's own drawing covers the game;
        // fullscreen keeps the status bar hidden.
        updataDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updataDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        updataDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Cancel always dismisses before notifying.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // Download keeps the dialog open while the player downloads the new package.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays up after onDownload; because the back key is disabled, only
                // cancel or an explicit dismiss closes it.
                if (listener != null) {
                    listener.onDownload();
                }
            }
        });

    }

    public void setTitle(String title) {
        if (this.titleTextView != null) {
            this.titleTextView.setText(title);
        }
    }

    public void setVersionName(String versionName) {
        if (this.versionTextView != null) {
            // A fixed Chinese label meaning version number is prepended, so callers pass only the
            // bare version, e.g. "1.2.0".
            this.versionTextView.setText("版本号：" + versionName);
        }
    }

    public void setFileSize(String fileSize) {
        if (this.sizeTextView != null) {
            // Same with a file-size label; the text is shown as given, so any unit such as "20MB"
            // must already be in fileSize.
            this.sizeTextView.setText("文件大小：" + fileSize);
        }
    }

    /**
     * Calling this again while the dialog is showing does nothing.
     */
    public void show() {
        if (updataDialog != null && !updataDialog.isShowing()) {
            updataDialog.show();
        }
    }

    /**
     * Dismisses only while the dialog is showing and the owning activity is not finishing.
     */
    public void dismiss() {
        try {
            if (updataDialog != null && updataDialog.isShowing()) {
                // A dialog whose activity is finishing is left alone, and the catch logs any error
                // a late dismiss still raises.
                if (!activity.isFinishing()) {
                    updataDialog.dismiss();
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }

    }

    public LayoutReflectResourceUtil getReflectResource(Activity mActivity) {
        return LayoutReflectResourceUtil.getInstance(mActivity.getResources(), mActivity.getPackageName());
    }

    /**
     * Both callbacks come from button clicks on the UI thread: onCancel after the dialog has been
     * dismissed, onDownload while it is still showing.
     */
    public interface UpdateDialogOnClickLisener {
        void onDownload();

        void onCancel();
    }

}
