/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties the field when a tap lands on that icon. init keeps the right compound drawable, or a
 * packaged close drawable, as the icon. It also registers the view as its own focus, text and
 * editor-action listener. onFocusChange and onTextChanged both call setClearIconVisible, which
 * sizes the icon once from the view height and swaps the right drawable in or out. A
 * NumberKeyListener limits typed keys to a fixed set of letters, digits and symbols.
 */
package com.evvenia.gup.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class CleanEditText extends EditText implements View.OnFocusChangeListener,  TextWatcher, TextView.OnEditorActionListener {
    /**
     * Icon kept even while hidden; whether the right compound drawable slot holds it is the
     * visibility state.
     */
    private Drawable mClearDrawable;
    /**
     * Last focus state from onFocusChange; onTextChanged only updates the icon while this is true.
     */
    private boolean hasFoucs;
    /**
     * Side of the square icon in pixels; zero until first computed, then never recomputed.
     */
    private int delImageWidth = 0;


    public CleanEditText(Context context) {
        this(context, null);
    }

    public CleanEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CleanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        try {
            // Index 2 is the right drawable, so an icon set in the layout takes precedence over
            // the packaged default.
            mClearDrawable = getCompoundDrawables()[2];
            if (mClearDrawable == null) {
                mClearDrawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context,"evvenia_gup_btn_close"));
            }

            // Starting hidden also takes a layout-set right drawable off screen until focus and
            // text bring it back.
            setClearIconVisible(false);
            // 设置焦点改变的监听
            setOnFocusChangeListener(this);
            // 设置输入框里面内容发生改变的监听
            addTextChangedListener(this);
            // The field is already set here because field initializers run right after super()
            // returns, before init.
            setKeyListener(keyListener);
            setOnEditorActionListener(this);
        }catch (Exception e){
            e.printStackTrace();
            GLog.e("CleanEditText e : "+e.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // Hit zone ends at the right padding and starts 50 pixels left of the drawable
                // area; e.g. width 600, total right padding 80, right padding 20 gives 470 < x <
                // 580.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight() - 50 )
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    // Clearing fires onTextChanged, which hides the icon while focused; the event
                    // still reaches super so normal touch handling runs.
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        // 计算 clear X 的宽度和高度与输入框宽度高度的比例
        if(delImageWidth == 0 && visible  && getHeight() > 0 && mClearDrawable != null){
            delImageWidth =(int) (0.5*getHeight());
            mClearDrawable.setBounds(0, 0, delImageWidth, delImageWidth);
        }
        Drawable right = visible ? mClearDrawable : null;
        // Drawables change only when showing into an empty slot or when hiding, so repeat show
        // calls leave them alone; left, top and bottom drawables are kept.
        if (getCompoundDrawables()[2] == null || right == null) {
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(hasFoucs){
            setClearIconVisible(s.length() > 0);
        }
    }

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
        // Returning false leaves the action unconsumed, so default handling still runs.
        return false;
    }

    private String getString() {
        return "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM_0987654321!@#$%^&*-=+|?.";
    }

    /**
     * Only characters in getString can be typed, so a space or any unlisted character is dropped;
     * TYPE_CLASS_TEXT keeps a text soft keyboard.
     */
    NumberKeyListener keyListener = new NumberKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            return getString().toCharArray();
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }
    };

}
