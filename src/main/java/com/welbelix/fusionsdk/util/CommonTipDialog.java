/*
 * Builds a two-button prompt on an Android Dialog from a layout in the host package. The
 * constructor inflates the layout, finds its views by tag, sets up the window and wires both
 * buttons to the ICommonTipDialogCallback; the setters then fill in the texts, and show puts the
 * dialog on screen. By default cancel closes the dialog but confirm leaves it open, so a confirm
 * handler must call dismiss unless setAutoDismissDialog was called. Subclasses can reach
 * contentTextView and both dismiss flags.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.adapter.utils.LayoutReflectResourceUtil;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

/***
 * @desc: Common tip dialog with a title, a text content and two buttons (cancel and confirm)
 */
public class CommonTipDialog {
    private LinearLayout titleRelativeLayout;
    private TextView titleTextView;
    /**
     * Protected, so subclasses can reach it directly.
     */
    protected TextView contentTextView;
    private Button confirmButton;
    private Button cancelButton;
    private Activity activity;
    private Dialog commonTipDialog;

    protected boolean isAutoDismiss=false;
    /**
     * Cancel dismisses before notifying unless a subclass turns this off.
     */
    protected boolean isCancelAutoDismiss=true;

    /**
     * Builds the dialog from a layout looked up by name in the host package. isCancel controls
     * both back-key cancel and touch-outside cancel. actionListener may be null.
     */
    public CommonTipDialog(final Activity mActivity, boolean isCancel, final ICommonTipDialogCallback actionListener) {
        this.activity = mActivity;
        commonTipDialog = new Dialog(mActivity);

        // Views are matched by tag rather than by id. The setters null-check them, but both
        // buttons and the content view are used below without a check, so the layout must carry
        // those tags.
        View mainView = this.getReflectResource(mActivity).getResApkLayoutView(mActivity, "mk_game_sdk_common_tip_dialog_layout");
        titleRelativeLayout = mainView.findViewWithTag("tip_dialog_title_rl");
        titleTextView = mainView.findViewWithTag("tip_dialog_title_tv");
        contentTextView = mainView.findViewWithTag("tip_dialog_content_tv");
        cancelButton = mainView.findViewWithTag("tip_dialog_cancel_btn");
        confirmButton = mainView.findViewWithTag("tip_dialog_confirm_btn");

        // Must precede setContentView, because Android rejects a window feature request once
        // content has been set.
        commonTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonTipDialog.setCanceledOnTouchOutside(isCancel);
        commonTipDialog.setCancelable(isCancel);
        commonTipDialog.setContentView(mainView);
        // A transparent background lets the layout's own shape show without the default dialog
        // frame, and with the dim flag cleared the game behind stays at full brightness.
        commonTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commonTipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Fullscreen keeps the status bar hidden while the dialog is up.
        commonTipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lets long content scroll inside its TextView instead of growing the dialog.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss comes before onCancel, so the listener sees the dialog already closed
                // and may show another one.
                if(isCancelAutoDismiss){
                    dismiss();
                }
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm closes the dialog only after setAutoDismissDialog has been called.
                if(isAutoDismiss){
                    dismiss();
                }
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });

    }

    /**
     * Setters work before or after show and only change the views' text.
     */
    public void setTitle(String title) {
        if (this.titleTextView != null) {
            this.titleTextView.setText(title);
        }
    }

    public void setContent(String content) {
        if (this.contentTextView != null) {
            this.contentTextView.setText(content);
        }
    }

    public void setContentCenter() {
        if (this.contentTextView != null) {
            this.contentTextView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Calling this again while the dialog is showing does nothing.
     */
    public void show() {
        if (commonTipDialog != null && !commonTipDialog.isShowing()) {
            commonTipDialog.show();
        }
    }

    /**
     * Dismisses only while the dialog is showing and the owning activity is not finishing.
     */
    public void dismiss() {
        try {
            if (commonTipDialog != null && commonTipDialog.isShowing()) {
                // The finishing check and the catch keep a late dismiss from crashing; any error
                // is only logged.
                if (!activity.isFinishing()) {
                    commonTipDialog.dismiss();
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }

    }

    public void setCancelVBtnTxt(String text) {
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
    }

    public void setConfirmBtnTxt(String text) {
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
    }

    /**
     * One-way switch with no setter to turn it off again.
     */
    public void setAutoDismissDialog(){
        this.isAutoDismiss=true;
    }

    public void setTitleGone() {
        if (titleRelativeLayout != null) {
            titleRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Public; it returns the LayoutReflectResourceUtil for the activity's resources and package,
     * which the constructor uses to inflate the layout.
     */
    public LayoutReflectResourceUtil getReflectResource(Activity mActivity) {
        return LayoutReflectResourceUtil.getInstance(mActivity.getResources(), mActivity.getPackageName());
    }

}
