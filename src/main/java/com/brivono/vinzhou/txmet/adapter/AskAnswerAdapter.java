/*
 * Feeds a ListView with question-and-answer rows, one per map in the constructor's list. getView
 * inflates R.layout.item_ask_and_question only for rows the ListView cannot recycle and caches the
 * child views in a ViewHolder tag. It fills them from keys such as name, question, answer and
 * createTime, and loads both avatars through the ImageLoader singleton. getItem and getItemId
 * return null and 0 for every position, so row data is reached only through the list itself.
 */
package com.brivono.vinzhou.txmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * 问答区Listview的Adapter
 */

public class AskAnswerAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> data = new ArrayList<>();

    public AskAnswerAdapter(Context context, List<Map<String, Object>> data) {
        this.mContext = context;
        // Keeps the caller's list object rather than the empty list from the field initializer.
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views looked up only when there is no row to recycle.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ask_and_question, null);
            viewHolder = new ViewHolder();
            viewHolder.ivAskIcon = (ImageView) convertView.findViewById(R.id.id_iv_ask_icon);
            viewHolder.ivAnswerIcon = (ImageView) convertView.findViewById(R.id.id_iv_answer_icon);
            viewHolder.tvAskName = (TextView) convertView.findViewById(R.id.id_tv_ask_name);
            viewHolder.tvAskCarrer = (TextView) convertView.findViewById(R.id.id_tv_ask_career);
            viewHolder.tvAskDate = (TextView) convertView.findViewById(R.id.id_tv_ask_date);
            viewHolder.tvAskInfo = (TextView) convertView.findViewById(R.id.id_tv_ask_info);
            viewHolder.tvAnswerInfo = (TextView) convertView.findViewById(R.id.id_tv_answer_info);
            viewHolder.rlAnswer = (RelativeLayout) convertView.findViewById(R.id.id_rl_answer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (data.size() > 0) {
            ImageLoader.getInstance().displayImage((String) data.get(position).get("img"), viewHolder.ivAskIcon);
            ImageLoader.getInstance().displayImage((String) data.get(position).get("masImg"), viewHolder.ivAnswerIcon);
            viewHolder.tvAskName.setText((String) data.get(position).get("name"));
            // The job name wins; when that entry is absent or null, the member type name is shown
            // instead.
            String memberJob = (String) data.get(position).get("memberJobName");
            if (memberJob != null) {
                viewHolder.tvAskCarrer.setText(memberJob);
            } else {
                viewHolder.tvAskCarrer.setText((String) data.get(position).get("memberTypeName"));
            }
            viewHolder.tvAskInfo.setText((String) data.get(position).get("question"));

            // A missing or empty answer hides the whole answer block. Visibility is set on both
            // branches because a recycled row may still carry the previous row's state.
            if (data.get(position).get("answer") == null || data.get(position).get("answer").equals("")) {
                viewHolder.rlAnswer.setVisibility(View.GONE);
            } else {
                viewHolder.rlAnswer.setVisibility(View.VISIBLE);
                viewHolder.tvAnswerInfo.setText((String) data.get(position).get("answer"));
            }

            //初始化本地时间
            if (data.get(position).get("createTime") == null) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String str = formatter.format(curDate);
                viewHolder.tvAskDate.setText(str);
            } else {
                // Otherwise the value must be a Double. It is rounded to a whole number and passed
                // to DateUtil.timeStamp2Date as a digit string, e.g. 1.6E12 becomes
                // "1600000000000".
                double creatTime = (double) data.get(position).get("createTime");
                viewHolder.tvAskDate.setText(DateUtil.timeStamp2Date(Long.toString(Math.round(creatTime)), null));
            }
        }
        return convertView;
    }

    /**
     * Child views of one row, kept as the row's tag; rlAnswer is the container that is shown or
     * hidden depending on whether an answer exists.
     */
    private static class ViewHolder {
        ImageView ivAskIcon, ivAnswerIcon;
        TextView tvAskName, tvAskCarrer, tvAskDate, tvAskInfo, tvAnswerInfo;
        RelativeLayout rlAnswer;
    }
}
