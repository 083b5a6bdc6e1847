/*
 * Feeds a ListView with one row per map in the constructor's list: an avatar loaded by the
 * ImageLoader singleton, plus name, company and job text. getView inflates
 * R.layout.item_my_attention and looks up its views only for rows the ListView cannot recycle,
 * keeping them in a ViewHolder tag.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的关注里面的Listview的Adapter
 */

public class MyAttentionAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Replaced by the constructor's argument; the adapter keeps the caller's list object.
     */
    private List<Map<String, Object>> data = new ArrayList<>();

    /**
     * 构造方法
     */
    public MyAttentionAdapter(Context context, List<Map<String, Object>> data) {
        this.data = data;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so row data is only
        // reached by indexing the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its views looked up only when there is no row to recycle.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_attention, null);
            viewHolder = new ViewHolder();
            viewHolder.ivMyAttentionIcon = (ImageView) convertView.findViewById(R.id.id_iv_my_attention_icon);
            viewHolder.ivMyAttentionArrow = (ImageView) convertView.findViewById(R.id.id_iv_my_attention_arrow);
            viewHolder.tvMyAttentionName = (TextView) convertView.findViewById(R.id.id_iv_my_attention_name);
            viewHolder.tvMyAttentionCompany = (TextView) convertView.findViewById(R.id.id_tv_my_attention_company);
            viewHolder.tvMyAttentionPosition = (TextView) convertView.findViewById(R.id.id_tv_my_attention_position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each value is cast to String; a missing key yields null, which TextView.setText shows as
        // empty text.
        if (data.size() > 0) {
            ImageLoader.getInstance().displayImage((String) data.get(position).get("img"), viewHolder.ivMyAttentionIcon);
            viewHolder.tvMyAttentionName.setText((String) data.get(position).get("name"));
            viewHolder.tvMyAttentionCompany.setText((String) data.get(position).get("company"));
            viewHolder.tvMyAttentionPosition.setText((String) data.get(position).get("job"));
        }
        return convertView;
    }

    /**
     * Child views of one row, stored as the row's tag for reuse.
     */
    private static class ViewHolder {
        ImageView ivMyAttentionIcon, ivMyAttentionArrow;
        TextView tvMyAttentionName, tvMyAttentionCompany, tvMyAttentionPosition;
    }
}
