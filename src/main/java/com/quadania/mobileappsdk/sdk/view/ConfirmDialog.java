/*
 * Builds a message dialog in code, with one OK button as the only way to close it. The constructor
 * stores the text and turns off the title and cancelling; onCreate builds the layout once it is
 * shown. The callback can be set any time before the button is pressed.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice with one OK button: the button closes it and then tells the callback. It cannot be
 * dismissed any other way. Built in code.
 */
public class ConfirmDialog extends Dialog {
    private final String mMessage;
    private ConfirmDialogCallback mCallback;

    public interface ConfirmDialogCallback {
        void onClick(View v);
    }

    public ConfirmDialog(Context context, String message) {
        super(context);
        mMessage = message;
        // This must run before setContentView, which happens in onCreate, or Android rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key does not close the dialog, so only the button ends it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setDialogCallback(ConfirmDialogCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Converts 20 dp to pixels for this screen; at density 2.0 it is 40 px. The same value is
        // used for the padding and the button's gap.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(context);
        message.setText(mMessage);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layout.addView(message);

        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the callback runs after it has closed and can
                // open a new dialog. With no callback set, the button only closes the dialog.
                dismiss();
                if (mCallback != null) {
                    mCallback.onClick(v);
                }
            }
        });
        // The button fills the width of the padded layout, and its height fits its text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        layout.addView(ok, params);

        setContentView(layout);
    }
}
