/*
 * Binds a list of maps, one per question the user asked, into rows that show the question, its
 * date and a status icon, plus an answer block with the answerer's image, job and experience.
 * getView inflates or reuses a row, caches its views in a holder, records which position the
 * holder now shows in map, then fills the views from the map at that position. refreshView uses
 * the same map to hide the answer block of a row already on screen without rebinding it, so it
 * acts only on positions bound by getView and still shown.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyQuestionAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> data = new ArrayList<>();
    private boolean isShow = false;
    /**
     * Holds the holder bound at each position; a recycled holder leaves its old position's entry,
     * so a row that has scrolled away has none.
     */
    public Map<Integer, ViewHolder> map = new HashMap<>();
    private int positionId = 0;

    public MyQuestionAdapter(Context mContext, List<Map<String, Object>> data) {
        this.mContext = mContext;
        this.data = data;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Always returns null; rows read their content straight from data by position in getView.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_question, null);
            viewHolder = new ViewHolder();
            viewHolder.rlMyAnswer = (RelativeLayout) convertView.findViewById(R.id.id_rl_my_answer);
            viewHolder.ivMyQuestionIcon = (ImageView) convertView.findViewById(R.id.id_iv_msg);
            viewHolder.ivMyAnswerIcon = (ImageView) convertView.findViewById(R.id.id_iv_answer_question_icon);
            viewHolder.tvMyQuestionDate = (TextView) convertView.findViewById(R.id.id_tv_my_question_date);
            viewHolder.tvMyQuestionInfo = (TextView) convertView.findViewById(R.id.id_tv_my_question_info);
            viewHolder.tvMyAnswerIdentity = (TextView) convertView.findViewById(R.id.id_tv_answer_question_identity);
            viewHolder.tvMyAnswerInfo = (TextView) convertView.findViewById(R.id.id_tv_answer_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Drops the holder's old position before recording the new one, so each holder sits under
        // one key at most; without this, refreshView on the old position would hide the answer
        // block of a row that now shows another item. put then overwrites whatever holder the
        // position had.
        map.values().remove(viewHolder);
        map.put(position, viewHolder);
        if (data.size() > 0) {
            // The cast unboxes a Double, so a missing key throws NullPointerException and another
            // number type throws ClassCastException; the value is rounded to a long and passed as
            // digits with a null pattern, so 1234.6 becomes "1235".
            double creatTime = (double) data.get(position).get("createTime");
            viewHolder.tvMyQuestionDate.setText(DateUtil.timeStamp2Date(Long.toString(Math.round(creatTime)), null));
            viewHolder.tvMyQuestionInfo.setText((String) data.get(position).get("question"));
            ImageLoader.getInstance().displayImage((String) data.get(position).get("masImg"), viewHolder.ivMyAnswerIcon);
            viewHolder.tvMyAnswerInfo.setText((String) data.get(position).get("answer"));
            String experienceTime = (String) data.get(position).get("masterExpPeriod");
            String masterJob = (String) data.get(position).get("masterJob");
            // Joins job and experience around a dash with the literal suffix, so "X" and "3" give
            // "X-3年经验"; a missing value shows as "null".
            viewHolder.tvMyAnswerIdentity.setText(masterJob + "-" + experienceTime + "年经验");
            // intValue truncates, so 2.0 and 2.9 both give 2; status 0 hides the answer block with
            // its own icon, 2 shows it, and 3 hides it but uses the same icon as 2.
            int status = ((Double) data.get(position).get("status")).intValue();
            if (status == 0) {
                viewHolder.rlMyAnswer.setVisibility(View.GONE);
                viewHolder.ivMyQuestionIcon.setImageResource(R.mipmap.user_daichuli);
            }
            if (status == 2) {
                viewHolder.rlMyAnswer.setVisibility(View.VISIBLE);
                viewHolder.ivMyQuestionIcon.setImageResource(R.mipmap.user_yihuifu);
            }
            if (status == 3) {
                viewHolder.rlMyAnswer.setVisibility(View.GONE);
                viewHolder.ivMyQuestionIcon.setImageResource(R.mipmap.user_yihuifu);
            }
        }
        return convertView;
    }

    /**
     * Hides the answer block of the row shown for this position; a row not on screen has no
     * holder and is left to getView.
     */
    public void refreshView(int position) {
        positionId = position;
        ViewHolder viewHolder = map.get(position);
        if (viewHolder != null) viewHolder.rlMyAnswer.setVisibility(View.GONE);
    }

    /**
     * Caches the row's child views and rides on the row as its tag, so a recycled row skips the
     * findViewById lookups.
     */
    private static class ViewHolder {
        RelativeLayout rlMyAnswer;
        TextView tvMyQuestionDate;
        TextView tvMyQuestionInfo;
        ImageView ivMyQuestionIcon;

        ImageView ivMyAnswerIcon;
        TextView tvMyAnswerInfo;
        TextView tvMyAnswerIdentity;
    }
}
