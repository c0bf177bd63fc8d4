/*
 * Shows the language codes from a string-array resource as a single-choice list and highlights the
 * one saved in shared preferences. When a row is tapped, it passes that code to
 * LanguageUtils.selectLanguage, posts a message and opens GAUserCenterActivity. initView sets the
 * title and finds the ListView, and initData builds the list and wires the click handler. The
 * outer field cur_pos is the state shared with the inner LanguageAdapter: the click handler writes
 * it and getView reads it to colour the chosen row. The adapter keeps the same list object as the
 * activity's data field.
 */
package com.evvenia.abroadgup.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenia.abroadgup.view.GupTitleViewUtils;
import com.evvenia.gup.oversea.baseac.EVVENIAOverseaBaseActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * description：选择语言
 */
public class GupLanguageListActivity extends EVVENIAOverseaBaseActivity implements View.OnClickListener {
    protected int defaultValue = 4;
    protected String curLanguage;
    protected ListView evvenia_abroadgup_id_language_lv;
    /**
     * Index of the highlighted row; it stays 0, the first row, when the stored language matches no
     * array entry.
     */
    private int cur_pos = 0;
    LanguageAdapter mLanguageAdapter;
    List<String> data = new ArrayList<String>();

    @Override
    protected void initView() {
        // The title text is found by resource name through ResourceUtil, not through a generated
        // resource id.
        GupTitleViewUtils.setViewTitle(this, getString(ResourceUtil.getStringId(this,"evvenia_abroadgup_string_language_title")));
        evvenia_abroadgup_id_language_lv = findCastViewById("evvenia_abroadgup_id_language_lv");
    }

    @Override
    protected void initData() {
        initAccountListView();

    }
    
    private void initAccountListView() {
        curLanguage = ZTSharedPrefs.getString(this, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        // When no language is stored, this falls back to the EVVENIA_LANGUAGE_ZH constant, so
        // curLanguage is never null in the equals check below.
        if(curLanguage == null || TextUtils.isEmpty(curLanguage)){
        	curLanguage = ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH;
        	Log.e("EVVENIAOverseaActivity", "updateLanguage: null");
        }
        
        String[] strArray ;
        // The array is looked up by name at run time, and its entries are compared as plain
        // strings with the stored code. If the entries were en-US, ja-JP, zh-CN and zh-TW and the
        // stored code ja-JP, the loop below would set cur_pos to 1.
        strArray = this.getResources().getStringArray(getResources().getIdentifier("evvenia_abroadgup_oversea_language","array", getPackageName()));
        // The loop does not stop at a match, so if a code appeared twice, the later index would
        // win.
        for (int i = 0; i < strArray.length; i++) {
            data.add(strArray[i]);
            if (curLanguage.equals(strArray[i])) {
                cur_pos = i;
            }
        }
        mLanguageAdapter = new LanguageAdapter(GupLanguageListActivity.this, data);
        evvenia_abroadgup_id_language_lv.setAdapter(mLanguageAdapter);
        // Single-choice mode is set here, but the visible highlight comes only from cur_pos in
        // getView.
        evvenia_abroadgup_id_language_lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        evvenia_abroadgup_id_language_lv.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Setting cur_pos and then calling notifyDataSetChanged makes getView redraw each
                // visible row, which moves the highlight to the tapped one.
                cur_pos = position;
                mLanguageAdapter.notifyDataSetChanged();
                selectLanguage(data.get(position));
                Intent intent = new Intent(GupLanguageListActivity.this, GAUserCenterActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if GAUserCenterActivity is already in the task,
                // the activities above it, this one included, are finished and that instance is
                // brought forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

    }

    /**
     * This applies the locale, then posts message 81 with type "GiantLanguage" and the language
     * just chosen. Any exception from the message step is swallowed.
     */
    private void selectLanguage(String language) {
        LanguageUtils.selectLanguage(GupLanguageListActivity.this, language);
        try {
			ZTMessage message = new ZTMessage();
			JSONObject msgJson = new JSONObject();
			message.errcode = 0;
			message.put("type", "GiantLanguage");
			msgJson.put("language", language);
			message.put("msg", msgJson);
			IZTLibBase.getInstance().sendMessage(81, message);
		} catch (Throwable t) {
		}
    }

    @Override
    public void onClick(View v) {
        if (checkDoubleClick(v.getId())) {
        }
    }

    /**
     * Draws one row per language code, turning each known code into a translated label and
     * colouring the row whose index equals cur_pos.
     */
    class LanguageAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> data;
        private LayoutInflater inflater;


        public LanguageAdapter(Context mContext, List<String> data) {
            this.mContext = mContext;
            this.inflater = LayoutInflater.from(mContext);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled: a row is inflated and its TextView cached in a ViewHolder tag
            // only when no old view is passed in; otherwise the cached holder is reused.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(ResourceUtil.getLayoutId(mContext,"evvenia_gup_layout_oversea_language_item"), null);
                viewHolder.evvenia_abroadgup_id_language_tv = (TextView) view.findViewById(ResourceUtil.getId(mContext,"evvenia_abroadgup_id_language_tv"));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)view.getTag();
            }
            // Only en-US, ja-JP, zh-CN and zh-TW map to a label; any other code leaves whatever
            // text the row already had.
            if ("en-US".equals(data.get(position))) {
                viewHolder.evvenia_abroadgup_id_language_tv.setText(getString(ResourceUtil.getStringId(mContext,"evvenia_abroadgup_string_language_en_us")));
            } else if ("ja-JP".equals(data.get(position))) {
                viewHolder.evvenia_abroadgup_id_language_tv.setText(getString(ResourceUtil.getStringId(mContext,"evvenia_abroadgup_string_language_ja_jp")));
            } else if ("zh-CN".equals(data.get(position))) {
                viewHolder.evvenia_abroadgup_id_language_tv.setText(getString(ResourceUtil.getStringId(mContext,"evvenia_abroadgup_string_language_zh_cn")));
            }else if ("zh-TW".equals(data.get(position))) {
                viewHolder.evvenia_abroadgup_id_language_tv.setText(getString(ResourceUtil.getStringId(mContext,"evvenia_abroadgup_string_language_zh_tw")));
            }
            // Both branches set the text colour and the background, because a recycled row may
            // have been the highlighted one; setBackgroundResource(0) removes the drawable.
            if (cur_pos == position) {
                viewHolder.evvenia_abroadgup_id_language_tv.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext,"evvenia_abroadgup_color_textwhite")));
                view.setBackgroundResource(ResourceUtil.getDrawableId(mContext,"evvenia_abroadgup_drawable_sel"));
            } else {
                viewHolder.evvenia_abroadgup_id_language_tv.setTextColor(getResources().getColor(ResourceUtil.getColorId(mContext,"evvenia_abroadgup_color_textblack")));
                view.setBackgroundResource(0);
            }
            return view;
        }

        class ViewHolder {
            private TextView evvenia_abroadgup_id_language_tv;
        }
    }

    @Override
    public String operationViewID() {
        return "evvenia_gup_layout_oversea_language";
    }
}
