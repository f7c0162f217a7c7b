package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welbelix.fusionsdk.adapter.utils.LayoutReflectResourceUtil;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

/***
 * @desc: Policy / user agreement / permission tip dialog with a title, a text content and two
 * buttons (cancel and confirm), each with its own auto-dismiss switch
 */
public class PolicyUserTipDialog {
    private TextView titleTextView;
    private TextView contentTextView;
    private Button confirmButton;
    private Button cancelButton;
    private Activity activity;
    private Dialog commonTipDialog;

    private boolean isConfirmAutoDismiss=false;
    private boolean isCancelAutoDismiss=false;

    /**
     * Builds the dialog from a layout looked up by name in the host package. isCancel controls
     * both back-key cancel and touch-outside cancel. actionListener may be null.
     */
    public PolicyUserTipDialog(final Activity mActivity, boolean isCancel, final ICommonTipDialogCallback actionListener) {
        this.activity = mActivity;
        commonTipDialog = new Dialog(mActivity);

        View mainView = this.getReflectResource(mActivity).getResApkLayoutView(mActivity, "mk_game_sdk_policy_user_tip_dialog_layout");
        titleTextView = mainView.findViewWithTag("tip_dialog_title_tv");
        contentTextView = mainView.findViewWithTag("tip_dialog_content_tv");
        cancelButton = mainView.findViewWithTag("tip_dialog_cancel_btn");
        confirmButton = mainView.findViewWithTag("tip_dialog_confirm_btn");

        commonTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonTipDialog.setCanceledOnTouchOutside(isCancel);
        commonTipDialog.setCancelable(isCancel);
        commonTipDialog.setContentView(mainView);
        commonTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        commonTipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        commonTipDialog.getWindow().setFlags(1024, 1024);
        // Lets long content scroll inside its TextView instead of growing the dialog.
        contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Each button closes the dialog only after its own auto-dismiss switch has been set.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                if(isConfirmAutoDismiss){
                    dismiss();
                }
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });

    }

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

    /**
     * Spannable content may carry ClickableSpans (agreement links), so the content switches to
     * LinkMovementMethod, which also keeps the text scrollable.
     */
    public void setContent(SpannableString content) {
        if (this.contentTextView != null) {
            this.contentTextView.setText(content);
            this.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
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
     * One-way switch: confirm closes the dialog before notifying.
     */
    public void setConfirmAutoDismissDialog(){
        this.isConfirmAutoDismiss=true;
    }

    /**
     * One-way switch: cancel closes the dialog before notifying.
     */
    public void setCancelAutoDismissDialog(){
        this.isCancelAutoDismiss=true;
    }

    public LayoutReflectResourceUtil getReflectResource(Activity mActivity) {
        return LayoutReflectResourceUtil.getInstance(mActivity.getResources(), mActivity.getPackageName());
    }

}
