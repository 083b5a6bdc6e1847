/*
 * Binds a list of maps, one per answered question, into rows pairing the asker's image, name,
 * member type, question and date with the answer text, the answerer's image and the answer's date.
 * getView reuses a row when one is offered, finds its views once through a holder stored as the
 * row's tag, and fills them from the map at that position.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReplyAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> data = new ArrayList<>();

    public ReplyAdapter(Context mContext, List<Map<String, Object>> data) {
        this.mContext = mContext;
        this.data = data;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Always returns null; content is read from data by position in getView.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_reply_finish, null);
            viewHolder = new ViewHolder();

            viewHolder.ivAskIcon = (ImageView) convertView.findViewById(R.id.id_iv_unreply_icon);
            viewHolder.ivAnswerIcon = (ImageView) convertView.findViewById(R.id.id_iv_reply_icon);
            viewHolder.tvAskName = (TextView) convertView.findViewById(R.id.id_tv_unreply_name);
            viewHolder.tvAskCareer = (TextView) convertView.findViewById(R.id.id_tv_unreply_career);
            viewHolder.tvAskDate = (TextView) convertView.findViewById(R.id.id_tv_unreply_date);
            viewHolder.tvAskInfo = (TextView) convertView.findViewById(R.id.id_tv_unreply_content);
            viewHolder.tvAnswerInfo = (TextView) convertView.findViewById(R.id.id_reply_info);
            viewHolder.tvAnswerDate = (TextView) convertView.findViewById(R.id.id_tv_reply_datetime);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both images go through the shared ImageLoader, which loads them asynchronously into the
        // reused views.
        if (data.size() > 0) {
            ImageLoader.getInstance().displayImage((String) data.get(position).get("img"), viewHolder.ivAskIcon);
            ImageLoader.getInstance().displayImage((String) data.get(position).get("masImg"), viewHolder.ivAnswerIcon);
            viewHolder.tvAskName.setText((String) data.get(position).get("name"));
            viewHolder.tvAskCareer.setText((String) data.get(position).get("memberTypeName"));
            viewHolder.tvAskInfo.setText((String) data.get(position).get("question"));
            viewHolder.tvAnswerInfo.setText((String) data.get(position).get("answer"));
            // Both times are unboxed from Double and rounded to whole-number strings, so 1234.4
            // becomes "1234"; the question date passes a null pattern, while the answer date
            // passes an explicit pattern with dots and seconds.
            double creatTime = (double) data.get(position).get("createTime");
            viewHolder.tvAskDate.setText(DateUtil.timeStamp2Date(Long.toString(Math.round(creatTime)), null));
            double updateTime = (double) data.get(position).get("updateTime");
            viewHolder.tvAnswerDate.setText(DateUtil.timeStamp2Date(Long.toString(Math.round(updateTime)), "yyyy.MM.dd HH:mm:ss"));
        }
        return convertView;
    }

    /**
     * Inner rather than static, so each holder keeps a reference to its adapter; it caches the
     * eight looked-up views.
     */
    private class ViewHolder {

        ImageView ivAskIcon;
        ImageView ivAnswerIcon;

        TextView tvAskName;
        TextView tvAskCareer;
        TextView tvAskDate;
        TextView tvAskInfo;
        TextView tvAnswerInfo;
        TextView tvAnswerDate;
    }
}
