/*
 * Feeds a ListView with mentor rows taken from the constructor's list of maps. getView reuses
 * recycled rows through a ViewHoler tag, loads the avatar with the ImageLoader singleton, and
 * writes the name, job text and years of experience. The filedId string selects one or two colored
 * field labels. A comma pair shows both labels with the divider between them; a single value shows
 * one label and hides the second label and the divider.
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
 * 导师
 */

public class MasterAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Replaced by the constructor's argument; the adapter reads the caller's list object directly.
     */
    private List<Map<String, Object>> data = new ArrayList<>();

    public MasterAdapter(Context context, List<Map<String, Object>> data) {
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler viewHolder = null;
        // Inflation and view lookup happen only when no recycled row is passed in.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_master, null);
            viewHolder = new ViewHoler();
            viewHolder.ivMasterIcon = (ImageView) convertView.findViewById(R.id.id_iv_master_icon);
            viewHolder.ivDivideLine = (ImageView) convertView.findViewById(R.id.id_iv_divide_line_two);
            viewHolder.tvMasterName = (TextView) convertView.findViewById(R.id.id_tv_master_name);
            viewHolder.tvMasterCareer = (TextView) convertView.findViewById(R.id.id_tv_master_career);
            viewHolder.tvTypeOne = (TextView) convertView.findViewById(R.id.id_tv_type_one);
            viewHolder.tvTypeTwo = (TextView) convertView.findViewById(R.id.id_tv_type_two);
            viewHolder.tvMasterExperience = (TextView) convertView.findViewById(R.id.id_tv_master_experience);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHoler) convertView.getTag();
        }
        if (data.size() > 0) {
            ImageLoader.getInstance().displayImage((String) data.get(position).get("img"), viewHolder.ivMasterIcon);
            viewHolder.tvMasterName.setText((String) data.get(position).get("name"));
            // expPeriod must be a Double, and intValue drops the fraction: 3.0 shows as 3年经验 and
            // 2.9 as 2年经验.
            int expPeriod = ((Double) data.get(position).get("expPeriod")).intValue();
            viewHolder.tvMasterExperience.setText(expPeriod + "年经验");
            viewHolder.tvMasterCareer.setText((String) data.get(position).get("jobStr"));
            // filedId must be present, since equals is called on it directly. Only the six
            // literals tested below change the labels.
            String filed = (String) data.get(position).get("filedId");
            // In pairs, the first digit fills tvTypeOne and the second fills tvTypeTwo, each with
            // its own color: 1 is 升学 in entrance color, 2 is 职场 in business color, and 3 is 创业 in
            // poineer color. For example, "2,3" shows 职场 then 创业.
            if (filed.equals("1,2")) {
                viewHolder.tvTypeOne.setText("升学");
                viewHolder.tvTypeTwo.setText("职场");
                // Two-label cases make the second label and the divider visible again, because a
                // recycled row may have hidden them for a single-field mentor.
                viewHolder.tvTypeTwo.setVisibility(View.VISIBLE);
                viewHolder.ivDivideLine.setVisibility(View.VISIBLE);
                viewHolder.tvTypeOne.setTextColor(mContext.getResources().getColor(R.color.entrance));
                viewHolder.tvTypeTwo.setTextColor(mContext.getResources().getColor(R.color.business));
            }
            if (filed.equals("1,3")) {
                viewHolder.tvTypeOne.setText("升学");
                viewHolder.tvTypeTwo.setText("创业");
                viewHolder.tvTypeTwo.setVisibility(View.VISIBLE);
                viewHolder.ivDivideLine.setVisibility(View.VISIBLE);
                viewHolder.tvTypeOne.setTextColor(mContext.getResources().getColor(R.color.entrance));
                viewHolder.tvTypeTwo.setTextColor(mContext.getResources().getColor(R.color.poineer));
            }
            if (filed.equals("2,3")) {
                viewHolder.tvTypeOne.setText("职场");
                viewHolder.tvTypeTwo.setText("创业");
                viewHolder.tvTypeTwo.setVisibility(View.VISIBLE);
                viewHolder.ivDivideLine.setVisibility(View.VISIBLE);
                viewHolder.tvTypeOne.setTextColor(mContext.getResources().getColor(R.color.business));
                viewHolder.tvTypeTwo.setTextColor(mContext.getResources().getColor(R.color.poineer));
            }
            // Single-field cases set only the first label and hide the second label and the
            // divider, so a reused two-label row ends up showing one field.
            if (filed.equals("1")) {
                viewHolder.tvTypeOne.setText("升学");
                viewHolder.tvTypeOne.setTextColor(mContext.getResources().getColor(R.color.entrance));
                viewHolder.tvTypeTwo.setVisibility(View.GONE);
                viewHolder.ivDivideLine.setVisibility(View.GONE);
            }
            if (filed.equals("2")) {
                viewHolder.tvTypeOne.setText("职场");
                viewHolder.tvTypeOne.setTextColor(mContext.getResources().getColor(R.color.business));
                viewHolder.tvTypeTwo.setVisibility(View.GONE);
                viewHolder.ivDivideLine.setVisibility(View.GONE);
            }
            if (filed.equals("3")) {
                viewHolder.tvTypeOne.setText("创业");
                viewHolder.tvTypeOne.setTextColor(mContext.getResources().getColor(R.color.poineer));
                viewHolder.tvTypeTwo.setVisibility(View.GONE);
                viewHolder.ivDivideLine.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Child views of one mentor row, stored as the row's tag for reuse.
     */
    private static class ViewHoler {
        ImageView ivMasterIcon, ivDivideLine;
        TextView tvMasterName, tvMasterExperience, tvTypeOne, tvTypeTwo, tvMasterCareer;
    }
}
