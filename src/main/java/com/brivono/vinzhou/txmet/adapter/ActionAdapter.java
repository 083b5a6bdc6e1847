/*
 * Feeds a ListView with activity rows, one per map in the list passed to the constructor. getView
 * inflates R.layout.item_activity only when no row is recycled and keeps the looked-up views in a
 * ViewHolder stored as the row's tag. It then fills the row: both images come through the
 * ImageLoader singleton, and the text comes from keys such as activityTitle, activitySponsor,
 * createTime and activityTime. Timestamps are rounded and formatted by DateUtil, and the activity
 * date is compared with today's yyyy.MM.dd date to choose a status label.
 */
package com.brivono.vinzhou.txmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 活动的Listview的Adapter
 */

public class ActionAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Replaced by the constructor's argument; the adapter keeps the caller's list object itself,
     * so changes the caller makes to it show up after notifyDataSetChanged.
     */
    private List<Map<String, Object>> data = new ArrayList<>();

    public ActionAdapter(Context context, List<Map<String, Object>> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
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
        // Uses the row position as its id, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and findViewById run only when the ListView has no row to recycle; a recycled
        // row hands its ViewHolder back through getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_activity, null);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.id_iv_meet_icon);
            viewHolder.ivMeetBg = (ImageView) convertView.findViewById(R.id.id_iv_meet_bg);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.id_tv_meet_name);
            viewHolder.tvMeetTitle = (TextView) convertView.findViewById(R.id.id_tv_meet_title);
            viewHolder.tvMeetMap = (TextView) convertView.findViewById(R.id.id_tv_meet_map);
            viewHolder.tvMeetDate = (TextView) convertView.findViewById(R.id.id_tv_meet_date);
            viewHolder.tvMeetType = (TextView) convertView.findViewById(R.id.id_tv_meet_type);
            viewHolder.tvMeetStart = (TextView) convertView.findViewById(R.id.id_tv_meet_begin);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (data.size() > 0) {
            ImageLoader.getInstance().displayImage((String) data.get(position).get("activityImg"), viewHolder.ivMeetBg);
            String lecPhoto = (String) data.get(position).get("lecPhoto");
            ImageLoader.getInstance().displayImage(lecPhoto, viewHolder.ivIcon);
            viewHolder.tvName.setText((String) data.get(position).get("activitySponsor"));
            viewHolder.tvMeetTitle.setText((String) data.get(position).get("activityTitle"));
            // Both timestamps must be stored as Double, or these casts throw ClassCastException.
            double crTime = (double) data.get(position).get("createTime");
            double acTime = (double) data.get(position).get("activityTime");

            // Rounding to a long before Long.toString gives a plain digit string. For example,
            // 1.5E12 becomes "1500000000000" rather than the exponent form that Double.toString
            // would produce.
            String creatTime = DateUtil.timeStamp2Date(Long.toString(Math.round(crTime)), null);
            String activityTime = DateUtil.timeStamp2Date(Long.toString(Math.round(acTime)), null);

            viewHolder.tvMeetDate.setText(creatTime);
            //进行中的状态 0, 待开始的状态 1, 已结束的状态 2;
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            String currentTime = sdf.format(date);
            // The formatted activity date and today's date go to DateUtil.compareTime, and its
            // result selects one of the three labels below.
            int status = DateUtil.compareTime(activityTime, currentTime);
            if (status == 0) {
                viewHolder.tvMeetStart.setText("进行中");
            }
            if (status == 1) {
                viewHolder.tvMeetStart.setText("待开始");
            }
            if (status == 2) {
                viewHolder.tvMeetStart.setText("已结束");
            }

            // Unlike the other numeric fields, the scope is held as a String and parsed. Scope 0
            // shows 全国, and any other value shows the city entry.
            int activityScopeId = Integer.parseInt((String) data.get(position).get("activityScopeId"));
            if (activityScopeId == 0) {
                viewHolder.tvMeetMap.setText("全国");
            } else {
                viewHolder.tvMeetMap.setText((String) data.get(position).get("city"));
            }
            //线下 0, 线上 1
            int activityModeId = ((Double) data.get(position).get("activityModeId")).intValue();
            // The mode arrives as a Double and is truncated by intValue; modes 0 and 1 each set
            // both the label text and its background image.
            if (activityModeId == 0) {
                viewHolder.tvMeetType.setText("线下");
                viewHolder.tvMeetType.setBackgroundResource(R.mipmap.meet_offline_button_bg);
            }
            if (activityModeId == 1) {
                viewHolder.tvMeetType.setText("线上");
                viewHolder.tvMeetType.setBackgroundResource(R.mipmap.meet_online_button_bg);
            }
        }
        return convertView;
    }

    /**
     * Holds one row's child views so that getView can refill a recycled row without looking them
     * up again.
     */
    private static class ViewHolder {
        ImageView ivIcon, ivMeetBg;
        TextView tvName, tvMeetTitle, tvMeetMap, tvMeetDate, tvMeetType, tvMeetStart;
    }
}
