/*
 * Shows a dropdown list of ChooseItem names below an anchor view, highlights the row tapped last
 * and passes each tap to a caller-set listener. Callers add items with addAction or empty the list
 * with cleanAction; both set a dirty flag, and show() attaches the adapter only when that flag is
 * set, just before placing the window. The constructor's type picks the list background, and for 2
 * also a half-screen width. The type given to show() picks one of five horizontal offsets. The
 * click handler and getView share positionId, so a tap both records the row and redraws the
 * highlight.
 */
package com.brivono.vinzhou.txmet.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.bean.ChooseItem;

import java.util.ArrayList;

/**
 * 带选择的popupWindow
 */
public class ChoosePopWindow extends PopupWindow {

    /**
     * Backing list for the adapter; it is changed only through addAction and cleanAction.
     */
    private ArrayList<ChooseItem> mChooseItems = new ArrayList<>();
    private Context mContext;
    private ListView mListView;
    /**
     * 添加一个表示是否需要重新动态添加popupWindow的布局
     */
    private boolean mIsDirty;
    protected final int LIST_PADDING = 10;
    /**
     * 记录被点击的itemPosition
     */
    public int positionId;
    /**
     * Created in initUI but given to the ListView only by populateActions.
     */
    private MyAdapter myAdapter;
    private LayoutInflater mInflater;
    private int type;
    /**
     * popubwindow布局
     */
    private RelativeLayout rlChoosePop;
    private LinearLayout llChooseBg;
    /**
     * Read once at construction in pixels; used for the type 2 width and for the offsets in
     * show().
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    /**
     * Zero is Gravity.NO_GRAVITY, which showAtLocation treats as top-left, so offsets in show()
     * count from the screen's left and top edges.
     */
    private int popupGravity = 0;

    /**
     * 点击popupWindow的item监听器
     */
    private OnItemOnClickListener mItemOnClickListener;

    public ChoosePopWindow(Context context, int type) {
        this(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type);
    }

    public ChoosePopWindow(Context context, int width, int height, int type) {
        this.type = type;
        mContext = context;
        mInflater = LayoutInflater.from(context);

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        // 设置弹出窗体的宽和高
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());

        // Must come before initUI, which looks up every child through getContentView().
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.choose_pop, null));

        // 初始化控件对象
        initUI();
    }


    /**
     * 初始化控件对象
     */
    private void initUI() {
        myAdapter = new MyAdapter();
        mListView = (ListView) getContentView().findViewById(R.id.id_lv_choose_pop);
        rlChoosePop = (RelativeLayout) getContentView().findViewById(R.id.id_ll_master_bg);
        llChooseBg = (LinearLayout) getContentView().findViewById(R.id.id_ll_choose_bg);
        // Only types 1 and 2 change the layout; any other value keeps the backgrounds and width
        // from choose_pop.
        if (type == 1) {
            llChooseBg.setBackgroundResource(R.drawable.choose_pop);
        }
        if (type == 2) {
            ViewGroup.LayoutParams layoutParams = rlChoosePop.getLayoutParams();
            //设置popupWindow的大小
            layoutParams.width = (mScreenWidth - 40) / 2;
            rlChoosePop.setLayoutParams(layoutParams);
            llChooseBg.setBackgroundResource(R.drawable.user_cardbg);

        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                    long id) {
                // Set before notifyDataSetChanged so getView sees the new row when it redraws. The
                // window is not dismissed here; that is left to the listener.
                positionId = position;
                myAdapter.notifyDataSetChanged();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(view, mChooseItems.get(position), position);
                }
            }
        });
    }

    /**
     * 显示popupWindow位置
     *
     * @param anchor
     */
    public void show(View anchor, int type) {
        // Fills mLocation with the anchor's absolute x and y, so mRect.bottom is the anchor's
        // lower edge on screen.
        anchor.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1] + anchor.getHeight());
        // With no addAction or cleanAction since the last show, the adapter already attached is
        // kept as it is.
        if (mIsDirty) {
            populateActions();
        }
        // Each case puts the popup's top at the anchor's bottom. On a 1080 px screen, types 0 to 4
        // give x = 0, 360, 720, 20 and 540. Type 2 divides first, so 1080 / 3 * 2 = 720. Any other
        // value shows nothing.
        if (type == 0) {
            showAtLocation(anchor, popupGravity, 0, mRect.bottom);
        }
        if (type == 1) {
            showAtLocation(anchor, popupGravity, mScreenWidth / 3, mRect.bottom);
        }
        if (type == 2) {
            showAtLocation(anchor, popupGravity, mScreenWidth / 3 * 2, mRect.bottom);
        }
        if (type == 3) {
            showAtLocation(anchor, popupGravity, 20, mRect.bottom);
        }
        if (type == 4) {
            showAtLocation(anchor, popupGravity, (mScreenWidth - 40) / 2 + 20, mRect.bottom);
        }
    }

    private void populateActions() {
        // Setting the adapter again makes the ListView re-read getCount and rebuild its rows for
        // the changed list.
        mIsDirty = false;
        mListView.setAdapter(myAdapter);
    }

    /**
     * 添加条目
     *
     * @param action
     */
    public void addAction(ChooseItem action) {
        // A null item is dropped without marking the list dirty.
        if (action != null) {
            mChooseItems.add(action);
            mIsDirty = true;
        }
    }

    public void cleanAction() {
        // Clearing an empty list leaves the flag alone. positionId is not reset, so the highlight
        // stays at the same index.
        if (!mChooseItems.isEmpty()) {
            mChooseItems.clear();
            mIsDirty = true;
        }
    }

    /**
     * Get action item at an index
     *
     * @param index Index of item (position from callback)
     * @return Action Item at the position
     */
    public ChooseItem getAction(int index) {
        // Out-of-range indexes, including any index while the list is empty, return null instead
        // of throwing.
        if (index >= 0 && index < mChooseItems.size()) {
            return mChooseItems.get(index);
        } else {
            return null;
        }
    }

    /**
     * 设置ListView的item的监听器
     *
     * @param onItemOnClickListener
     */
    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    private static class ViewHolder {
        TextView tvItem;
        RelativeLayout rlMasterBg;
    }

    /**
     * 自定义的Adapter类
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * Recycled rows keep their ViewHolder in the view tag. Both branches below set the
         * background and the text color, because a reused row may still carry another row's
         * highlight.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_pop_choose, null);
                viewHolder = new ViewHolder();
                viewHolder.tvItem = (TextView) convertView.findViewById(R.id.id_tv_choose_item);
                viewHolder.rlMasterBg = (RelativeLayout) convertView.findViewById(R.id.id_rl_choose_bg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ChooseItem chooseItem = mChooseItems.get(position);
            viewHolder.tvItem.setText(chooseItem.getName());
            // positionId starts at 0, so the first row is highlighted before any tap.
            if (positionId == position) {
                viewHolder.rlMasterBg.setBackgroundResource(R.mipmap.master_select_bg);
                viewHolder.tvItem.setTextColor(mContext.getResources().getColor(R.color.txtColor));
            } else {
                // Color 0 is fully transparent, which removes the highlight image.
                viewHolder.rlMasterBg.setBackgroundColor(0);
                viewHolder.tvItem.setTextColor(mContext.getResources().getColor(R.color.tabNoClick));
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mChooseItems.get(position);
        }

        @Override
        public int getCount() {
            return mChooseItems.size();
        }
    }

    public interface OnItemOnClickListener {
        public void onItemClick(View view, ChooseItem chooseItem, int position);
    }
}
