/*
 * Non-cancelable update prompt: the Builder or setters store message, force flag and confirm
 * listener, onContentReady binds the views and applies them, and showProgressView and setProgress
 * then switch the dialog to a progress state. The view methods dereference fields bound in
 * onContentReady, so they must not run before it.
 */
package com.torsavio.module.update.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsavio.module.appupdate.R;
import com.dorrenor.widget.dialog.base.BaseDialog;
import com.bralevex.library.baselibrary.base.SkioActivity;

public class UpdateDialog extends BaseDialog {

    private TextView messageView;
    private TextView updateNowView;
    private ProgressBar progressBar;
    private ImageView closeView;
    private LinearLayout progressRoot;
    private TextView progressText;

    /**
     * Read only in onContentReady; a null or empty message keeps the layout's own text.
     */
    String message;

    View.OnClickListener confirmListener;

    /**
     * Also read only in onContentReady; when true the close icon is hidden, and it is the only
     * dismiss path the dialog wires itself, because back and outside touches are disabled.
     */
    boolean forceUpdate;

    public UpdateDialog(Context context) {
        super(context);
    }

    public void setConfirmListener(View.OnClickListener onClickListener) {
        this.confirmListener = onClickListener;
    }

    public void setForceUpdate(boolean z) {
        this.forceUpdate = z;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.update_dialog;
    }

    @Override
    public void onContentReady() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.messageView = (TextView) findViewById(R.id.msg_root);
        this.updateNowView = (TextView) findViewById(R.id.tv_update_now);
        this.progressRoot = (LinearLayout) findViewById(R.id.protress_root);
        this.progressText = (TextView) findViewById(R.id.tv_progress);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.closeView = (ImageView) findViewById(R.id.iv_close);
        if (!TextUtils.isEmpty(this.message)) {
            this.messageView.setText(this.message);
        }
        showUpdateButton(this.forceUpdate);
        this.closeView.setOnClickListener(new CloseClickListener(this));
        this.updateNowView.setOnClickListener(new ConfirmClickListener(this));
    }

    public void showProgressView() {
        // Visibility 0 is VISIBLE and 8 is GONE; each view is set only when it differs, so this
        // can be called repeatedly during progress updates.
        if (this.progressRoot.getVisibility() != 0) {
            this.progressRoot.setVisibility(0);
        }
        if (this.closeView.getVisibility() != 8) {
            this.closeView.setVisibility(8);
        }
        if (this.updateNowView.getVisibility() != 8) {
            this.updateNowView.setVisibility(8);
        }
    }

    public void setProgress(int i) {
        // No clamping: 42 shows "42%", and the bar's max decides how full it looks.
        this.progressText.setText(i + "%");
        this.progressBar.setProgress(i);
    }

    /**
     * Restores the button state: progress hidden, update button shown, close icon gone when z is
     * true.
     */
    public void showUpdateButton(boolean z) {
        this.progressRoot.setVisibility(8);
        this.closeView.setVisibility(z ? 8 : 0);
        this.updateNowView.setVisibility(0);
    }

    public static class Builder {

        /**
         * One dialog per Builder; build returns the same instance each time it is called.
         */
        UpdateDialog dialog;

        public Builder(SkioActivity skioActivity) {
            this.dialog = new UpdateDialog(skioActivity);
        }

        public Builder withMessage(String str) {
            this.dialog.setMessage(str);
            return this;
        }

        public Builder withForceUpdate(boolean z) {
            this.dialog.setForceUpdate(z);
            return this;
        }

        public Builder withConfirmListener(View.OnClickListener onClickListener) {
            this.dialog.setConfirmListener(onClickListener);
            return this;
        }

        public UpdateDialog build() {
            return this.dialog;
        }
    }

    public void setMessage(String str) {
        this.message = str;
    }
}
