/*
 * Turns a list of news maps from the server into list rows, reusing row views through a holder
 * kept in each view's tag. Each map supplies "img", "title", "summary" and "createTime", which
 * getView reads by key on every bind.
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

import java.util.List;
import java.util.Map;

/**
 * News rows: picture, title, summary and date.
 */
public class InformationAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<Map<String, Object>> data;

    /**
     * Keeps the caller's list, so edits show after notifyDataSetChanged().
     */
    public InformationAdapter(Context context, List<Map<String, Object>> data) {
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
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
        // The id is just the position, so ids move when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its four child views found once; recycled rows reuse the
        // holder from their tag and skip the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_information, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.id_iv_info_img);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.id_tv_info_title);
            viewHolder.tvSummary = (TextView) convertView.findViewById(R.id.id_tv_info_summary);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.id_tv_info_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = data.get(position);
        // The image loader fetches and caches the picture asynchronously, so a recycled row shows
        // its new image once loading finishes.
        ImageLoader.getInstance().displayImage((String) item.get("img"), viewHolder.ivImg);
        viewHolder.tvTitle.setText((String) item.get("title"));
        viewHolder.tvSummary.setText((String) item.get("summary"));
        // Gson leaves numbers in these maps as Doubles, so the timestamp is rounded to a long
        // before formatting, e.g. 1.5E12 becomes "1500000000000"; a missing value leaves the date
        // empty.
        Object createTime = item.get("createTime");
        viewHolder.tvDate.setText(createTime == null ? ""
                : DateUtil.timeStamp2Date(Long.toString(Math.round((Double) createTime)), null));
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivImg;
        TextView tvTitle, tvSummary, tvDate;
    }
}
