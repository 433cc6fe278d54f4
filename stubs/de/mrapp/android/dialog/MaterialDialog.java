/*
 * Stand-in for de.mrapp android-dialog (no registry serves it): MaterialDialog is a framework
 * AlertDialog; its Builder sets title, message or a custom message view, the positive and negative
 * buttons (a button click runs the listener, if any, and closes the dialog) and whether a touch
 * outside cancels it.
 */
package de.mrapp.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds a framework AlertDialog from the Builder's stored options, applying only the ones that
 * were set: title, message, a custom message view (first removed from any former parent, since a
 * view can have only one), the two buttons and whether a touch outside cancels it.
 */
public class MaterialDialog extends AlertDialog {

    MaterialDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View customMessage;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private Boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Shows this view where the message text would go. */
        public Builder setCustomMessage(View view) {
            this.customMessage = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public MaterialDialog create() {
            MaterialDialog dialog = new MaterialDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (customMessage != null) {
                if (customMessage.getParent() instanceof android.view.ViewGroup) {
                    ((android.view.ViewGroup) customMessage.getParent()).removeView(customMessage);
                }
                dialog.setView(customMessage);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (canceledOnTouchOutside != null) {
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            }
            return dialog;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
