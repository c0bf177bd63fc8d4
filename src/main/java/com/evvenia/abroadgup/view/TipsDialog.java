/*
 * Two-button prompt dialog. The constructors store the message, optional button labels and a
 * callback, and onCreate inflates the layout and applies them. Clicks on either button go through
 * one onClick that drops rapid repeat taps, then calls onClickLeft or onClickRight, or dismisses
 * when no callback was given.
 */
package com.evvenia.abroadgup.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvenia.gup.common.GiantUtil;
import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * @Description
 * 带两个按钮的提示框
 */
public class TipsDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String content = "";
    private String negativeButtonText = "";
    private String positiveButtonText = "";
    private Button bt_vistor_cancel;
    private Button bt_vistor_start;
    private TipsDialogCallBack tipsDialogCallBack;

    private TextView evvenia_gup_id_visitor_dialog_tv;


    public interface TipsDialogCallBack {
        void onClickLeft();
        void onClickRight();
    }

    public TipsDialog(Context context, String content ,String negativeButtonText , String positiveButtonText, TipsDialogCallBack tipsDialogCallBack) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_gup_main_dialog"));
        this.context = context;
        this.content = content;
        this.tipsDialogCallBack = tipsDialogCallBack;
        this.negativeButtonText = negativeButtonText;
        this.positiveButtonText = positiveButtonText ;
    }


    /**
     * Passes empty labels, so both buttons keep the text set in the layout.
     */
    public TipsDialog(Context context, String content, TipsDialogCallBack tipsDialogCallBack) {
        this(context, content , "" , "" , tipsDialogCallBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_gup_geust_login_dialog"));
        initView();
    }

    private void initView() {
        bt_vistor_cancel = (Button) findViewById(ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_cancel"));
        bt_vistor_start = (Button) findViewById(ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_start"));
        evvenia_gup_id_visitor_dialog_tv = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_gup_id_visitor_dialog_tv"));

        bt_vistor_cancel.setOnClickListener(this);
        bt_vistor_start.setOnClickListener(this);
        evvenia_gup_id_visitor_dialog_tv.setText(content);
        // Labels are applied only when non-empty, so null or an empty string leaves the layout's
        // default text.
        if(!TextUtils.isEmpty(negativeButtonText)){
            bt_vistor_cancel.setText(negativeButtonText);
        }
        if(!TextUtils.isEmpty(positiveButtonText)){
            bt_vistor_start.setText(positiveButtonText);
        }

    }

    @Override
    public void onClick(View view) {
        // When GiantUtil.isFastDoubleClick() returns true, the tap is dropped before any callback
        // runs.
        if(GiantUtil.isFastDoubleClick()){
            return;
        }
        // The buttons are told apart by comparing the view id with ids resolved from resource
        // names, the same names initView uses to find them.
        int id = view.getId();
        if (id == ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_cancel")) {
            // With a callback, the dialog stays open and the callback decides whether to dismiss;
            // without one, either button just closes the dialog.
            if(tipsDialogCallBack != null){
                tipsDialogCallBack.onClickLeft();
            }else {
                dismiss();
            }
        } else if (id == ResourceUtil.getId(context, "evvenia_gup_visitor_dialog_start")) {
            if(tipsDialogCallBack != null ){
                tipsDialogCallBack.onClickRight();
            }else {
                dismiss();
            }

        }
    }
}
