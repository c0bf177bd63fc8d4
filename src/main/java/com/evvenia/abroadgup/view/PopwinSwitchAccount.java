/*
 * Shows a dropdown list of saved accounts in a PopupWindow and reports taps back to the caller.
 * The constructor inflates the popup layout, binds the caller's list to an inner adapter and sizes
 * the window. updateAdapter swaps in a new list and resizes, showPop toggles the window under an
 * anchor view, and destory drops the list and listeners. Row taps go to the item listener and taps
 * on a row's delete area go to the click listener; both must be set before the user can tap, since
 * neither call is null-checked.
 */
package com.evvenia.abroadgup.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.utils.PhoneAccountUtils;
import com.quadania.mobileappsdk.common.ResourceUtil;

import java.util.List;

public class PopwinSwitchAccount extends PopupWindow{

    private Activity mActivity;
    private ListView evvenia_gup_pop_account_listview;
    /**
     * This is the same list object the caller passed in, not a copy, and the adapter holds the
     * same reference; destory clears it, which empties the caller's list too.
     */
    private List<AccountBean> dataList ;
    private View popView;
    /**
     * Holds the width value given to setWidth, either the pixel width or WRAP_CONTENT, and is
     * reused by updateAdapter when the popup shrinks.
     */
    private int popWidth;
    private int popHeight;
    private OnPopItemClicklListener mItemListener ;
    private PopAccountAdapter adapter ;
    private OnPopClickListener mListener;

    public void setOnPopItemClickListener(OnPopItemClicklListener itemListener){
        this.mItemListener = itemListener;
    }

    public void setOnPopClickListener(OnPopClickListener listener){
        this.mListener = listener;
    }

    /**
     * width and height are in pixels. A width above 0 fixes the popup width and anything else
     * wraps the content; height is one row's height, used only when there are at least four
     * accounts. accountDataList must not be null, because its size is read here.
     */
    public PopwinSwitchAccount(Activity activity ,List<AccountBean> accountDataList , int width , int height){
        mActivity = activity;
        dataList = accountDataList ;
        LayoutInflater inflater = (LayoutInflater) activity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(ResourceUtil.getLayoutId(activity,
        "evvenia_gup_pop_switch_account"), null);

        initListView();
        setContentView(popView);
        if(width > 0){
            setWidth(width);
            popWidth = getWidth() ;
        }else {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popWidth = getWidth() ;
        }
        // With four or more accounts the height is fixed to four rows
        if(height > 0 && dataList.size() >=4){
            // Example: a row height of 50 gives 50*4+12 = 212 pixels, with the extra 12 pixels
            // added on top of the four rows; any further rows scroll inside the list.
            setHeight(height*4 +12);
            popHeight = getHeight();
        }else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Focusable together with outside-touchable makes a touch outside the window dismiss it;
        // the transparent ColorDrawable set below gives the window a background without painting
        // over the layout's own.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initListView(){
        evvenia_gup_pop_account_listview = (ListView)popView.findViewById(ResourceUtil.getId(mActivity ,
        "evvenia_gup_pop_account_listview"));

        evvenia_gup_pop_account_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mItemListener.onItemClick(adapterView , view , position ,id);
            }
        });

        adapter = new PopAccountAdapter(mActivity , dataList);
        evvenia_gup_pop_account_listview.setAdapter(adapter);
        evvenia_gup_pop_account_listview.setDivider(new ColorDrawable(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity , "evvenia_gup_color_editor_border_df"))));
        evvenia_gup_pop_account_listview.setDividerHeight(2);
    }

    /**
     * Points both this class and the adapter at the new list before notifying, so getCount and
     * getView read the new rows. It must not be called after destory, which nulls the adapter.
     */
    public void updateAdapter(List<AccountBean> accountDataList){
        dataList = accountDataList ;
        adapter.data = dataList ;
        adapter.notifyDataSetChanged();
        ((RCRelativeLayoutOversea) evvenia_gup_pop_account_listview.getParent()).invalidate();
        // With fewer than four rows, the popup is resized to wrap its content so it shrinks; with
        // four or more, it keeps whatever height it already has.
        if(dataList.size() < 4) {
            update(popWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void showPop(View v , int offX , int offY){
        // Acts as a toggle: a second call while showing dismisses the popup, and a null or empty
        // list also dismisses instead of showing an empty popup.
        if(!isShowing() && dataList != null && dataList.size() > 0){
            showAsDropDown(v ,offX , offY);
        }else {
            dismiss();
        }
    }

    /**
     * Call this when the popup is no longer needed. Afterwards showPop only dismisses because
     * dataList is null, and updateAdapter would fail on the null adapter.
     */
    public void destory(){
        if(dataList != null){
            dataList.clear();
            dataList = null ;
        }
        mItemListener = null ;
        mListener = null ;
        adapter = null ;
    }


    class PopAccountAdapter extends BaseAdapter{
        private Context context ;
        private LayoutInflater inflater;
        private List<AccountBean> data ;

        public PopAccountAdapter(Context context , List<AccountBean> dataList){
            this.context = context ;
            this.inflater = LayoutInflater.from(context);
            data = dataList ;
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
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder ;
            // Recycles row views: a new row is inflated and its child views are cached in a
            // ViewHolder tag, and later rows reuse that holder. Every field below must therefore
            // be set on each call, including the cleared icon and the INVISIBLE states, or a
            // reused row would keep the previous account's state.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "evvenia_gup_pop_switch_account_item"), null);
                viewHolder.evvenia_gup_pop_tv_account = (TextView) convertView.findViewById(ResourceUtil.getId(context, "evvenia_gup_pop_tv_account"));
                viewHolder.evvenia_gup_pop_img_del = (LinearLayout) convertView.findViewById(ResourceUtil.getId(context, "evvenia_gup_pop_img_del"));
                viewHolder.evvenia_gup_pop_img_account_type = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "evvenia_gup_pop_img_account_type"));
                viewHolder.evvenia_gup_pop_tv_account_tip = (TextView) convertView.findViewById(ResourceUtil.getId(context, "evvenia_gup_pop_tv_account_tip"));
                viewHolder.evvenia_gup_pop_img_up = (LinearLayout) convertView.findViewById(ResourceUtil.getId(context, "evvenia_gup_pop_img_up"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row position is stored on the delete area and on the type icon, so a listener
            // that receives only the view can read view.getTag() to find which account was tapped.
            viewHolder.evvenia_gup_pop_img_del.setTag(position);
            viewHolder.evvenia_gup_pop_img_account_type.setTag(position);
            AccountBean accountBean = data.get(position);

            // Only these types have an icon; any other type shows none.
            if(accountBean.getType() == 1){
                viewHolder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(context , "evvenia_abroadgup_image_mail_icon"));
            }else if(accountBean.getType() == 0){
                viewHolder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(context , "evvenia_abroadgup_image_guest_icon"));
            }else if(accountBean.getType() == 5){
                viewHolder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(context , "evvenia_abroadgup_image_google_icon"));
            }else if(accountBean.getType() == 6){
                viewHolder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(context , "evvenia_abroadgup_image_facebook_icon"));
            }else if(accountBean.getType() == 9){
                viewHolder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(context , "evvenia_abroadgup_image_twitter_icon"));
            }else if(accountBean.getType() == 10){
                viewHolder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(context , "evvenia_abroadgup_image_line_icon"));
            }else if(accountBean.getType() == 17){
                viewHolder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(context , "evvenia_abroadgup_image_qw_icon"));
            }else if(accountBean.getType() == 19){
                viewHolder.evvenia_gup_pop_img_account_type.setImageResource(ResourceUtil.getDrawableId(context , "evvenia_abroadgup_image_feishu_icon"));
            }else {
                viewHolder.evvenia_gup_pop_img_account_type.setImageDrawable(null);
            }

            // Only the first row shows the up area, which closes the popup; INVISIBLE keeps the
            // same layout in every row.
            if(position == 0){
                viewHolder.evvenia_gup_pop_img_up.setVisibility(View.VISIBLE);
            }else {
                viewHolder.evvenia_gup_pop_img_up.setVisibility(View.INVISIBLE);
            }
            if(accountBean.isCommonUse()){
                viewHolder.evvenia_gup_pop_tv_account_tip.setVisibility(View.VISIBLE);
            }else {
                viewHolder.evvenia_gup_pop_tv_account_tip.setVisibility(View.INVISIBLE);
            }
            // Type 2 names go through PhoneAccountUtils.getFormatPhoneNum before display; other
            // types show view_name as is.
            if(accountBean.getType() == 2){
                viewHolder.evvenia_gup_pop_tv_account.setText(PhoneAccountUtils.getFormatPhoneNum(accountBean.getView_name()));
            }else {
                viewHolder.evvenia_gup_pop_tv_account.setText(accountBean.getView_name());
            }

            // A new listener is attached on every bind. The popup-level mListener receives the
            // tagged view and must be set, since it is called without a null check.
            viewHolder.evvenia_gup_pop_img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onClick(view);
                }
            });
            viewHolder.evvenia_gup_pop_img_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            return convertView;
        }


        class ViewHolder{
            private TextView evvenia_gup_pop_tv_account ;
            private LinearLayout evvenia_gup_pop_img_del ;
            private LinearLayout evvenia_gup_pop_img_up ; 
            private ImageView evvenia_gup_pop_img_account_type ;
            private TextView evvenia_gup_pop_tv_account_tip;
        }
    }

    public interface OnPopClickListener{
        void onClick(View view);
    }

    public interface OnPopItemClicklListener{
        void onItemClick(AdapterView<?> adapterView , View view , int position ,long id);
    }
}
