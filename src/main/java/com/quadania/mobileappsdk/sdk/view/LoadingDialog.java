/*
 * Shows a rounded, translucent dark box with a progress spinner and, below it, a line of text that
 * appears only when non-empty text has been set through setTitle. onCreate builds the view tree.
 * setTitle may be called before or after that: the text is kept in mMessage, and showMessage
 * pushes it into the view once the view exists. The window's own background is made transparent so
 * only the rounded box shows.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small "please wait" box: a spinner over an optional line of text (setTitle). Built in code.
 */
public class LoadingDialog extends Dialog {
    /**
     * Null until onCreate builds the view; showMessage checks this, so a setTitle call before the
     * dialog is shown only stores the text.
     */
    private TextView mMessageView;
    private CharSequence mMessage;

    public LoadingDialog(Context context) {
        super(context);
        // Called in the constructor because a window feature must be requested before onCreate
        // sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = dp(context, 20);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp(context, 8));
        layout.setBackground(background);

        layout.addView(new ProgressBar(context));

        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setPadding(0, dp(context, 10), 0, 0);
        layout.addView(mMessageView);
        // Applies any text that setTitle stored before the dialog was created.
        showMessage();

        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** The text under the spinner; the box has no title bar. */
    @Override
    public void setTitle(CharSequence title) {
        mMessage = title;
        showMessage();
    }

    private void showMessage() {
        if (mMessageView != null) {
            mMessageView.setText(mMessage);
            mMessageView.setVisibility(TextUtils.isEmpty(mMessage) ? TextView.GONE : TextView.VISIBLE);
        }
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
