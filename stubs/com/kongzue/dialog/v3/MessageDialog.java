// Replacement for Kongzue DialogV3's MessageDialog, which is not served: an AlertDialog with an
// OK and a Cancel button, each calling its listener.
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class MessageDialog extends BaseDialog {
    private OnDialogButtonClickListener onOkButtonClickListener;
    private OnDialogButtonClickListener onCancelButtonClickListener;

    public static MessageDialog show(Activity context, CharSequence title, CharSequence message,
                                     CharSequence okButton, CharSequence cancelButton) {
        MessageDialog messageDialog = new MessageDialog();
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okButton, null)
                .setNegativeButton(cancelButton, null)
                .setCancelable(DialogSettings.cancelable)
                .create();
        alertDialog.setCanceledOnTouchOutside(DialogSettings.cancelable);
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                v -> messageDialog.click(messageDialog.onOkButtonClickListener, v));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                v -> messageDialog.click(messageDialog.onCancelButtonClickListener, v));
        messageDialog.dialog = alertDialog;
        return messageDialog;
    }

    /**
     * The listener's boolean result is ignored, and the dialog stays open until the listener calls
     * doDismiss. Kongzue's MessageDialog instead dismisses itself after a click unless the
     * listener returns true.
     */
    private void click(OnDialogButtonClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(this, v);
        }
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        onOkButtonClickListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        onCancelButtonClickListener = listener;
        return this;
    }
}
