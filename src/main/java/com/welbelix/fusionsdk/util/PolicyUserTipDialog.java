/*
 * A tip dialog for policy and agreement text that builds on CommonTipDialog and reuses its content
 * view, buttons and callback. Content given as a SpannableString gets clickable links. The two
 * setters each turn on closing for one button, and nothing here turns them off again.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

/***
 * @desc: Policy / user agreement / permission tip dialog: the common tip dialog, in which each
 * button closes the dialog only after its own auto-dismiss switch is set
 */
public class PolicyUserTipDialog extends CommonTipDialog {

    public PolicyUserTipDialog(final Activity mActivity, boolean isCancel, final ICommonTipDialogCallback actionListener) {
        super(mActivity, isCancel, actionListener);
        // This is set after super() returns, so it overrides whatever CommonTipDialog's
        // constructor left. Only setCancelAutoDismissDialog turns it back on.
        isCancelAutoDismiss = false;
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
     * One-way switch: confirm closes the dialog before notifying.
     */
    public void setConfirmAutoDismissDialog(){
        this.isAutoDismiss=true;
    }

    /**
     * One-way switch: cancel closes the dialog before notifying.
     */
    public void setCancelAutoDismissDialog(){
        this.isCancelAutoDismiss=true;
    }
}
