/*
 * Builds and controls an agreement dialog from a layout found by name in the host app's package.
 * The constructor inflates that layout, finds the title, two scrolling agreement texts and two
 * buttons by view tag, and sets up a full-screen, transparent, undimmed window. Setters then fill
 * in text or hide parts before show() is called. Cancel always closes the dialog before telling
 * the listener. Confirm closes it only after setAutoDismissDialog() has been called, and the
 * listener's onConfirm runs either way.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.util.MkLog;

/***
 * @desc: Agreement dialog with a title, policy and user agreement content and two buttons (cancel and confirm)
 */
public class AgreementTipDialog {
    private LinearLayout contentLinearLayout;
    private LinearLayout titleRelativeLayout;
    private Button confirmButton;
    private Button cancelButton;
    private LinearLayout policyAgreementTvLinearLayout;
    private TextView policyAgreementContentTextView;
    private LinearLayout userAgreementTvLinearLayout;
    private TextView userAgreementContentTextView;
    private TextView titleTextView;
    private Activity activity;
    private Dialog commonTipDialog;

    /**
     * Set only by setAutoDismissDialog(). While false, the confirm button leaves the dialog open,
     * so the listener must close it.
     */
    private boolean isAutoDismiss=false;

    /**
     * isCancel sets both back-key and outside-touch cancelling. Views are found by tag, not by id,
     * so the layout must carry these exact tags or the calls below throw a NullPointerException.
     */
    public AgreementTipDialog(final Activity mActivity, boolean isCancel, final ICommonTipDialogCallback actionListener) {
        this.activity = mActivity;
        commonTipDialog = new Dialog(mActivity);

        // Looks up the layout by name at run time. If the name is not found, the inflate step
        // throws before any view is set up.
        View mainView = this.getReflectResource(mActivity).getResApkLayoutView(mActivity, "mk_game_sdk_tip_agreement_dialog_layout");
        contentLinearLayout = mainView.findViewWithTag("tip_dialog_content_ly");
        titleRelativeLayout = mainView.findViewWithTag("tip_dialog_title_rl");
        titleTextView = mainView.findViewWithTag("tip_dialog_title_tv");
        policyAgreementContentTextView = mainView.findViewWithTag("tip_dialog_content_policy_agreement_tv");
        userAgreementContentTextView = mainView.findViewWithTag("tip_dialog_content_user_agreement_tv");
        cancelButton = mainView.findViewWithTag("tip_dialog_content_cancel_policy_btn");
        confirmButton = mainView.findViewWithTag("tip_dialog_content_confirm_policy_btn");

        commonTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonTipDialog.setCanceledOnTouchOutside(isCancel);
        commonTipDialog.setCancelable(isCancel);
        commonTipDialog.setContentView(mainView);
        commonTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog at full brightness. Together
        // with the transparent background, only the layout's own drawing shows.
        commonTipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        commonTipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Long agreement text can then be scrolled inside each TextView without a ScrollView
        // around it.
        policyAgreementContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        userAgreementContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before onCancel runs, so a listener that ends the process does
                // not leave a dialog showing.
                dismiss();
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAutoDismiss){
                    dismiss();
                }
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });

    }

    // Adapts the dialog size to short content
    private void resetLayout(final TextView textView, final LinearLayout layout) {
        try {
            // Posted so that getLineCount() is read after the text has been laid out. Before
            // layout it returns 0.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    int count = textView.getLineCount();
                    final String content = textView.getText().toString();
                    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                    if (content.length() <= 10) {
                        int width200dp = Math.round(200f * metrics.density);
                    }
                    // For four lines or fewer, the content box gets a fixed width of twice the
                    // 320dp pixel value. For example, at density 1.5: round(320 × 1.5) = 480, and
                    // 480 × 2 = 960 px.
                    if (count <= 4) {
                        final int width320 = Math.round(320f * metrics.density);
                        final RelativeLayout.LayoutParams rlParams = getRLayoutParams(width320 * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        contentLinearLayout.setLayoutParams(rlParams);//2.若小于4行
                        final LinearLayout.LayoutParams lllp = getLayoutParams();
                        // With weight 0 the text block takes its wrapped height instead of
                        // stretching to fill the space a weight would give it.
                        lllp.weight = 0;
                        layout.setLayoutParams(lllp);//3.权重设置

                        if (count == 1) {
                            textView.setGravity(Gravity.CENTER);
                        }//单行内容居中
                    }
                }
            });
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    private RelativeLayout.LayoutParams getRLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }


    public void setTitle(String title) {
        if (this.titleTextView != null) {
            this.titleTextView.setText(title);
        }
    }

    public void setPolicyAgreementContent(String content) {
        if (this.policyAgreementContentTextView != null) {
            this.policyAgreementContentTextView.setText(content);
        }
    }

    public void setUserAgreementContent(String content) {
        if (this.userAgreementContentTextView != null) {
            this.userAgreementContentTextView.setText(content);
        }
    }

    public void show() {
        // The isShowing check makes a repeated show() call do nothing.
        if (commonTipDialog != null && !commonTipDialog.isShowing()) {
            commonTipDialog.show();
        }
    }

    public void dismiss() {
        try {
            if (commonTipDialog != null && commonTipDialog.isShowing()) {
                // Dismiss is skipped while the activity is finishing. Any exception is logged
                // instead of thrown, so callers can call this at any time.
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
     * If the dialog was built with isCancel false, the confirm button is then the only way to
     * close it.
     */
    public void setOnlyShowConfirm() {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setAutoDismissDialog(){
        this.isAutoDismiss=true;
    }

    public void setTitleGone() {
        if (titleRelativeLayout != null) {
            titleRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call points the shared singleton at this activity's resources and package, replacing
     * the previous ones.
     */
    public LayoutReflectResourceUtil getReflectResource(Activity mActivity) {
        return LayoutReflectResourceUtil.getInstance(mActivity.getResources(), mActivity.getPackageName());
    }

}
