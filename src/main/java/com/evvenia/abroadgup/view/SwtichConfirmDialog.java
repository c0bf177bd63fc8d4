/*
 * Confirmation dialog that shows a random six-digit number and asks the user to type it back. The
 * agree button compares the input with the number and reports the outcome through
 * SwitchConfirmCallBack, while the reject button reports a cancel. The dialog never dismisses
 * itself, so the callback has to.
 */
package com.evvenia.abroadgup.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

public class SwtichConfirmDialog extends Dialog {

    private Context context;
    private SwitchConfirmCallBack callBack;
    private Button reject;
    private Button agree;
    private EditText editText;
    private TextView tv_number;
    private String number;

    public interface SwitchConfirmCallBack {
        void onCancel();

        void onFail();

        void onSuccess();

    }

    public SwtichConfirmDialog(Context context, SwitchConfirmCallBack callBack) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_gup_main_dialog"));
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_gup_layout_switch_confirm"));
        // Six-digit number the user has to type in to confirm
        number = String.valueOf((int) ((Math.random() * 9 + 1) * 100000));

        initView();
        initData();
    }

    private void initData() {
        tv_number.setText(number + "");
    }

    private void initView() {
        tv_number = findCastViewById("evvenia_gup_id_switch_confirm_number");
        reject = findCastViewById("evvenia_gup_login_btn");
        agree = findCastViewById("evvenia_gup_login_btn2");
        editText = findCastViewById("evvenia_gup_id_switch_confirm_et");
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onCancel();
            }
        });

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and a mismatch both call onFail; the text must equal the number
                // exactly, so surrounding spaces make it fail.
                String typedNumber = editText.getText().toString();
                if (TextUtils.isEmpty(typedNumber)) {
                    callBack.onFail();
                } else {
                    if (typedNumber.equals(String.valueOf(number))) {
                        callBack.onSuccess();
                    } else {
                        callBack.onFail();
                    }
                }
            }
        });

    }

    /**
     * Unchecked cast: the caller's declared type decides T, so a wrong type throws
     * ClassCastException at the assignment.
     */
    public <T> T findCastViewById(String viewid) {
        return (T) findViewById(ResourceUtil.getId(context, viewid));
    }
}
