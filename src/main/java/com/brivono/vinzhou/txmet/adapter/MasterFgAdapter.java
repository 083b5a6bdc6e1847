/*
 * Feeds a ListView on a mentor page with one row per map in the constructor's list, showing
 * avatar, name, company, job text and years of experience. getView inflates
 * R.layout.item_master_fg only when no row is recycled, keeps the looked-up views in a ViewHolder
 * tag, and refills them on every call.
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
 * 自定义导师页面的Adapter
 */

public class MasterFgAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by the constructor's argument, so the adapter reads the caller's list object
     * directly.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    private LayoutInflater mInflater;

    /**
     * 构造方法
     */
    public MasterFgAdapter(Context context, List<Map<String, Object>> data) {
        this.mContext = context;
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0 for every position, so row data is only
        // available by indexing the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflation and findViewById run only when the ListView has no row to recycle.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_master_fg, null);
            viewHolder = new ViewHolder();
            viewHolder.ivMasterIconFg = (ImageView) convertView.findViewById(R.id.id_iv_master_icon_fg);
            viewHolder.tvMasterNameFg = (TextView) convertView.findViewById(R.id.id_tv_master_name_fg);
            viewHolder.tvMasterWorkPlaceFg = (TextView) convertView.findViewById(R.id.id_tv_master_work_place);
            viewHolder.tvMasterCarrerFg = (TextView) convertView.findViewById(R.id.id_tv_master_work_type);
            viewHolder.tvMasterExperienceFg = (TextView) convertView.findViewById(R.id.id_tv_master_experience_fg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (data.size() > 0) {
            ImageLoader.getInstance().displayImage((String) data.get(position).get("img"), viewHolder.ivMasterIconFg);
            viewHolder.tvMasterNameFg.setText((String) data.get(position).get("name"));
            viewHolder.tvMasterWorkPlaceFg.setText((String) data.get(position).get("company"));
            // expPeriod must be a Double, and intValue truncates it: 4.0 gives 4年经验 and 4.7 also
            // gives 4年经验.
            int expPeriod = ((Double) data.get(position).get("expPeriod")).intValue();
            viewHolder.tvMasterExperienceFg.setText(expPeriod + "年经验");
            viewHolder.tvMasterCarrerFg.setText((String) data.get(position).get("jobStr"));
        }
        return convertView;
    }

    /**
     * Caches the five child views of a row so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView ivMasterIconFg;
        TextView tvMasterNameFg;
        TextView tvMasterWorkPlaceFg;
        TextView tvMasterCarrerFg;
        TextView tvMasterExperienceFg;
    }
}
