/*
 * Binds question maps into rows with a content part and a side panel of caller-set width, and
 * reports taps on that panel through a listener. getView reuses or inflates a row with a cached
 * holder, sizes both parts, fills the asker's and answerer's details, shows the answer block only
 * when an answer exists, and installs a click handler on the panel for that row's position. The
 * listener is set separately with setOnRightItemClickListener and is looked up at tap time, so it
 * can be set after rows are bound.
 */
package com.brivono.vinzhou.txmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SwipeAdapter extends BaseAdapter {
  private Context mContext = null;
  /**
   * Width given to the side panel, in pixels since it goes straight into LayoutParams.
   */
  private int mRightWidth = 0;
  private List<Map<String, Object>> data = new ArrayList<>();

  public SwipeAdapter(Context ctx, int rightWidth, List<Map<String, Object>> data) {
    mContext = ctx;
    mRightWidth = rightWidth;
    this.data = data;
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
    return position;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      // Passing parent with attachToRoot false lets the layout's root keep its XML layout
      // parameters without adding the row to the list itself.
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_handle_question, parent, false);
      holder = new ViewHolder();
      holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
      holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
      holder.rlAnswerContent = (RelativeLayout) convertView.findViewById(R.id.id_rl_answer_content);
      holder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);

      holder.ivAskIcon = (ImageView) convertView.findViewById(R.id.id_iv_handle_icon);
      holder.ivAnswerIcon = (ImageView) convertView.findViewById(R.id.id_iv_hanlde_reply_icon);
      holder.tvAskName = (TextView) convertView.findViewById(R.id.id_tv_handle_name);
      holder.tvAskCareer = (TextView) convertView.findViewById(R.id.id_tv_handle_career);
      holder.tvAskDate = (TextView) convertView.findViewById(R.id.id_tv_handle_date);
      holder.tvAskContent = (TextView) convertView.findViewById(R.id.id_tv_handle_content);
      holder.tvAnswerDate = (TextView) convertView.findViewById(R.id.id_tv_handle_reply_datetime);
      holder.tvAnswerContent = (TextView) convertView.findViewById(R.id.id_handle_reply_info);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Sizes are reapplied on every bind, recycled rows included: the content part fills the row
    // and the side panel gets exactly mRightWidth.
    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    holder.item_left.setLayoutParams(lp1);
    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
    holder.item_right.setLayoutParams(lp2);
    if (data.size() > 0) {
      ImageLoader.getInstance().displayImage((String) data.get(position).get("img"), holder.ivAskIcon);
      ImageLoader.getInstance().displayImage((String) data.get(position).get("masImg"), holder.ivAnswerIcon);
      holder.tvAskName.setText((String) data.get(position).get("name"));
      holder.tvAskCareer.setText((String) data.get(position).get("memberTypeName"));
      holder.tvAskContent.setText((String) data.get(position).get("question"));
      // A missing or empty answer hides the whole answer block; otherwise the block is shown and
      // its date is the device's current time at binding, formatted as yyyy-MM-dd HH:mm:ss, so it
      // changes each time the row is rebound.
      if (data.get(position).get("answer") == null || data.get(position).get("answer").equals("")) {
        holder.rlAnswerContent.setVisibility(View.GONE);
      } else {
        holder.rlAnswerContent.setVisibility(View.VISIBLE);
        //设置当前时间
        Date date = new Date();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(date);
        holder.tvAnswerContent.setText((String) data.get(position).get("answer"));
        holder.tvAnswerDate.setText(time);
      }
      double creatTime = (double) data.get(position).get("createTime");
      holder.tvAskDate.setText(DateUtil.timeStamp2Date(Long.toString(Math.round(creatTime)), null));
    }
    // A new handler per bind captures this call's position, so a recycled row reports the item it
    // now shows; taps before a listener is set are ignored.
    holder.item_right.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (mListener != null) {
          mListener.onRightItemClick(v, position);
        }
      }
    });
    return convertView;
  }

  static class ViewHolder {
    public RelativeLayout item_left;
    public RelativeLayout item_right;
    public TextView item_right_txt;
    RelativeLayout rlAnswerContent;
    ImageView ivAskIcon;
    ImageView ivAnswerIcon;

    TextView tvAskName;
    TextView tvAskCareer;
    TextView tvAskDate;
    TextView tvAskContent;
    TextView tvAnswerDate;
    TextView tvAnswerContent;
  }

  /**
   * Null until setOnRightItemClickListener is called; a later call replaces the earlier listener.
   */
  private onRightItemClickListener mListener = null;

  public void setOnRightItemClickListener(onRightItemClickListener listener) {
    mListener = listener;
  }

  /**
   * Receives the tapped side panel view and the position of its row.
   */
  public interface onRightItemClickListener {
    void onRightItemClick(View v, int position);
  }
}
