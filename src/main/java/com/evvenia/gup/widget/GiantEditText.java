/*
 * An EditText whose text-watcher and editor-action callbacks only log the IME Next and Done
 * actions. The constructors go straight to EditText and do not register the instance as a
 * listener. These callbacks therefore run only after a caller adds it with addTextChangedListener
 * or setOnEditorActionListener.
 */
package com.evvenia.gup.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quadania.mobileappsdk.log.GiantSDKLog;

public class GiantEditText extends EditText implements TextWatcher, TextView.OnEditorActionListener {
    public GiantEditText(Context context) {
        super(context);
    }

    public GiantEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiantEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = getText().toString();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch(actionId){
            case EditorInfo.IME_ACTION_NEXT:
                GiantSDKLog.getInstance().d(" action next");
                break;
            case EditorInfo.IME_ACTION_DONE:
                GiantSDKLog.getInstance().d(" action done");
                break;
        }
        // Returning false leaves the action unconsumed, so default handling such as moving focus
        // on Next still runs.
        return false;
    }
}
