/*
 * Builds the dialog with a Builder that creates one MarsAlertDialog up front and writes straight
 * into the fields of its SkioAlertDialog base. The listener setters wrap the caller's interface in
 * the base's two-argument listener. That wrapper ignores the arguments it is given and instead
 * passes the current button text and this dialog. The listener interfaces differ only in name, and
 * each setter writes one of the two shared listener slots.
 */
package com.torsavio.module.basecommon.base.dialog;

import android.content.Context;

import com.dorrenor.widget.dialog.loading.SkioAlertDialog;

/**
 * The app's alert dialog: SkioAlertDialog (message, positive and negative button) built through a
 * Builder. Listeners get the text of the pressed button and this dialog, already dismissed.
 */
public class MarsAlertDialog extends SkioAlertDialog {

    public MarsAlertDialog(Context context) {
        super(context);
    }

    /**
     * Takes the text of the pressed button and the dialog it belongs to.
     */
    public interface OnPositiveClickListener {
        void onClick(String text, MarsAlertDialog dialog);
    }

    public interface OnNegativeClickListener {
        void onClick(String text, MarsAlertDialog dialog);
    }

    public interface OnButtonClickListener {
        void onClick(String text, MarsAlertDialog dialog);
    }

    public interface OnConfirmListener {
        void onConfirm(String text, MarsAlertDialog dialog);
    }

    /**
     * Every setter changes the one dialog created in the constructor and returns the builder, so
     * calls can be chained in any order.
     */
    public static class Builder {
        private final MarsAlertDialog dialog;

        public Builder(Context context) {
            dialog = new MarsAlertDialog(context);
            // Default button texts, replaced by any of the positive or negative text setters.
            dialog.positiveText = "确定";
            dialog.negativeText = "取消";
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        /**
         * This writes the message field, so title and setMessage overwrite each other and the last
         * call wins.
         */
        public Builder title(String title) {
            return setMessage(title);
        }

        public Builder setMessageColor(int color) {
            dialog.messageColor = color;
            return this;
        }

        public Builder setPositiveText(String text) {
            dialog.positiveText = text;
            return this;
        }

        public Builder setConfirmText(String text) {
            return setPositiveText(text);
        }

        public Builder confirmText(String text) {
            return setPositiveText(text);
        }

        public Builder setNegativeText(String text) {
            dialog.negativeText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            return setNegativeText(text);
        }

        public Builder cancelText(String text) {
            return setNegativeText(text);
        }

        public Builder singleButton() {
            // hideNegativeButton calls this too; the base dialog decides how the flag is shown.
            dialog.singleButton = true;
            return this;
        }

        public Builder hideNegativeButton() {
            return singleButton();
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveListener(final OnPositiveClickListener listener) {
            // The text is read when the click happens, so a setPositiveText called after this line
            // still reaches the listener.
            dialog.positiveListener = (tag, d) -> listener.onClick(dialog.positiveText, dialog);
            return this;
        }

        public Builder setPositiveListener(final OnButtonClickListener listener) {
            // All positive and confirm setters write the same slot, so only the last one called
            // stays in effect.
            dialog.positiveListener = (tag, d) -> listener.onClick(dialog.positiveText, dialog);
            return this;
        }

        public Builder setOnPositiveClickListener(OnPositiveClickListener listener) {
            return setPositiveListener(listener);
        }

        public Builder setOnConfirmListener(final OnConfirmListener listener) {
            dialog.positiveListener = (tag, d) -> listener.onConfirm(dialog.positiveText, dialog);
            return this;
        }

        public Builder onConfirmListener(OnConfirmListener listener) {
            return setOnConfirmListener(listener);
        }

        public Builder setNegativeListener(final OnNegativeClickListener listener) {
            // Same pattern as the positive side: the negative text is read at click time.
            dialog.negativeListener = (tag, d) -> listener.onClick(dialog.negativeText, dialog);
            return this;
        }

        public MarsAlertDialog create() {
            // create and build hand out the same instance, so using the builder after this still
            // changes the returned dialog.
            return dialog;
        }

        public MarsAlertDialog build() {
            return dialog;
        }
    }
}
