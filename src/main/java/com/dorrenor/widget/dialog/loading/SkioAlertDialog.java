/*
 * Alert dialog with a message, a positive button and an optional negative button, filled from
 * protected fields that a subclass or same-package code sets before the dialog is shown. After
 * BaseDialog.onCreate installs the dialog_alert layout, onContentReady copies those fields onto
 * the views. In single-button mode it hides the negative side. It also wires each button to
 * dismiss the dialog and then notify its listener with the tag.
 */
package com.dorrenor.widget.dialog.loading;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrenor.widget.R;
import com.dorrenor.widget.dialog.base.BaseDialog;
import com.bralevex.library.login.click.DebouncedClickListener;

public class SkioAlertDialog extends BaseDialog{

    protected String message;
    protected String positiveText;
    protected String negativeText;
    protected boolean singleButton;
    /**
     * Color ints where 0 means keep the layout's own color, so a value of 0 is never applied.
     */
    protected int messageColor;
    protected int positiveColor;
    protected int negativeColor;
    protected PositiveClickListener positiveListener;
    protected NegativeClickListener negativeListener;
    /**
     * Passed back unchanged to both listeners so one listener can tell dialogs apart.
     */
    protected String tag;

    protected SkioAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void onContentReady() {

        TextView messageTextView = findViewById(R.id.tv_message);
        Button positiveTextView = findViewById(R.id.btn_positive);
        Button negativeTextView = findViewById(R.id.btn_negative);
        View actionContainer = findViewById(R.id.lin_btn);

        // The message is parsed as HTML, so tags in it are rendered; an empty or null message
        // leaves the layout's text.
        if (messageTextView!=null&&!TextUtils.isEmpty(message))
            messageTextView.setText(Html.fromHtml(message));
        if (messageTextView!=null&&messageColor!=0)
            messageTextView.setTextColor(messageColor);
        // Empty or null button texts leave the layout's default labels.
        if (positiveTextView!=null&&!TextUtils.isEmpty(positiveText))
            positiveTextView.setText(positiveText);
        if (positiveTextView!=null&&positiveColor!=0)
            positiveTextView.setTextColor(positiveColor);

        if (negativeTextView!=null&&!TextUtils.isEmpty(negativeText))
            negativeTextView.setText(negativeText);
        if (negativeTextView!=null&&negativeColor!=0)
            negativeTextView.setTextColor(negativeColor);

        if (positiveTextView!=null) {
            positiveTextView.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    // Dismisses before the callback, so the dialog closes even when no listener is
                    // set.
                    dismiss();
                    if (positiveListener!=null){
                        positiveListener.onClick(tag,SkioAlertDialog.this);
                    }
                }
            });
        }

        if (negativeTextView!=null) {
            // singleButton hides the negative button and the lin_btn container together; the
            // positive button stays visible either way.
            negativeTextView.setVisibility(singleButton ? View.GONE : View.VISIBLE);
            actionContainer.setVisibility(singleButton ? View.GONE : View.VISIBLE);
            negativeTextView.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onDebouncedClick(View v) {
                    dismiss();
                    if (negativeListener!=null){
                        negativeListener.onClick(tag,SkioAlertDialog.this);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_alert;
    }

    public interface PositiveClickListener{
        void onClick(String tag, SkioAlertDialog dialog);
    }

    public interface NegativeClickListener{
        void onClick(String tag, SkioAlertDialog dialog);
    }
}
