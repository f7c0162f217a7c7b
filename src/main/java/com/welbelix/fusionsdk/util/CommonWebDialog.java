/*
 * Shows a web page in an Android Dialog built from a host-package layout, under a title and with
 * one cancel button. The constructor inflates the layout, finds the views by tag, sets up the
 * window and the WebView, and wires the button to the ICommonTipDialogCallback. setContent then
 * loads a URL, and show puts the dialog on screen. Only onCancel is ever called on the callback.
 */
package com.welbelix.fusionsdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.welbelix.fusionsdk.adapter.utils.LayoutReflectResourceUtil;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

/***
 * @desc: Web dialog with a title, a web page as content and a single cancel button
 */
public class CommonWebDialog {
    private TextView titleTextView;
    /**
     * JavaScript is enabled on it in the constructor, so loaded pages run their scripts.
     */
    private WebView contentWebView;
    private Button cancelButton;
    private Activity activity;
    private Dialog commonWebDialog;

    private boolean isAutoDismiss=false;

    /**
     * Builds the dialog from a layout looked up by name in the host package. isCancel controls
     * both back-key cancel and touch-outside cancel. actionListener may be null.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public CommonWebDialog(final Activity mActivity, boolean isCancel, final ICommonTipDialogCallback actionListener) {
        this.activity = mActivity;
        commonWebDialog = new Dialog(mActivity);

        // Views are matched by tag; the WebView and the button are used below without a null
        // check, so the layout must carry those tags.
        View mainView = this.getReflectResource(mActivity).getResApkLayoutView(mActivity, "mk_game_sdk_web_dialog_layout");
        titleTextView = mainView.findViewWithTag("tip_dialog_title_tv");
        contentWebView = mainView.findViewWithTag("tip_dialog_content_wv");
        cancelButton = mainView.findViewWithTag("tip_dialog_cancel_btn");

        // Must precede setContentView, as Android requires for window features.
        commonWebDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonWebDialog.setCanceledOnTouchOutside(isCancel);
        // With isCancel false, the button and dismiss are the only ways to close the dialog.
        commonWebDialog.setCancelable(isCancel);
        commonWebDialog.setContentView(mainView);
        // Transparent background and no dim, so only the layout's own drawing covers the game;
        // fullscreen keeps the status bar hidden.
        commonWebDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commonWebDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        commonWebDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Links open inside the dialog's WebView rather than in an external browser.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.setWebViewClient(new WebViewClient());

        // The only button always dismisses before notifying.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onCancel();
                }
            }
        });

    }

    /**
     * Updates the title view if the layout had one; works before or after show.
     */
    public void setTitle(String title) {
        if (this.titleTextView != null) {
            this.titleTextView.setText(title);
        }
    }

    /**
     * Loads the given URL in the dialog's WebView.
     */
    public void setContent(String url) {
        // The load starts at once, even before show, and a later call replaces the page in the
        // same WebView.
        if (this.contentWebView != null) {
            this.contentWebView.loadUrl(url);
        }
    }

    /**
     * Calling this again while the dialog is showing does nothing.
     */
    public void show() {
        if (commonWebDialog != null && !commonWebDialog.isShowing()) {
            commonWebDialog.show();
        }
    }

    /**
     * Dismisses only while the dialog is showing and the owning activity is not finishing.
     */
    public void dismiss() {
        try {
            if (commonWebDialog != null && commonWebDialog.isShowing()) {
                // A dialog whose activity is finishing is left alone, and the catch logs any error
                // a late dismiss still raises.
                if (!activity.isFinishing()) {
                    commonWebDialog.dismiss();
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

    /**
     * One-way switch with no setter to turn it off again. The single button dismisses in any
     * case, so this only records the caller's intent.
     */
    public void setAutoDismissDialog(){
        this.isAutoDismiss=true;
    }

    /**
     * Public; it returns the LayoutReflectResourceUtil for the activity's resources and package
     * name, through which the constructor inflates.
     */
    public LayoutReflectResourceUtil getReflectResource(Activity mActivity) {
        return LayoutReflectResourceUtil.getInstance(mActivity.getResources(), mActivity.getPackageName());
    }

}
