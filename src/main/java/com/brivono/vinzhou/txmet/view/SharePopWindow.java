/*
 * Builds a full-width share panel of four image buttons that all report to one caller-supplied
 * click listener. The constructor inflates share_popwindow and wires the buttons. It then sets a
 * fixed 248 px height, a translucent black background and a slide animation style. A touch
 * listener on the root view dismisses the panel when a finger lifts above the pop_layout area.
 */
package com.brivono.vinzhou.txmet.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brivono.vinzhou.txmet.R;

public class SharePopWindow extends PopupWindow {

    private ImageView ivShareQQ;
    private ImageView ivShareWechat;
    private ImageView ivShareWechatFriends;
    private ImageView ivShareQQZone;
    private View view;
    private Context mContext;

    /**
     * The same listener goes on all four buttons, so the caller must tell them apart by the
     * clicked view's id.
     */
    public SharePopWindow(Context context, View.OnClickListener itemsOnClick) {

        mContext = context;
        // 拿到LayoutInflater对象
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 然后将R.layout.share_popwindow布局解析成View对象
        view = inflater.inflate(R.layout.share_popwindow, null);

        // 找控件的id，并给它们设置一个点击监听器
        ivShareQQ = (ImageView) view.findViewById(R.id.id_iv_share_qq);
        ivShareWechat = (ImageView) view.findViewById(R.id.id_iv_share_qq_zone);
        ivShareWechatFriends = (ImageView) view.findViewById(R.id.id_iv_share_wechat);
        ivShareQQZone = (ImageView) view.findViewById(R.id.id_iv_share_wechat_friends);

        ivShareQQ.setOnClickListener(itemsOnClick);
        ivShareWechat.setOnClickListener(itemsOnClick);
        ivShareWechatFriends.setOnClickListener(itemsOnClick);
        ivShareQQZone.setOnClickListener(itemsOnClick);
        // 设置允许在外点击消失
        setOutsideTouchable(true);
        // 添加触摸监听器
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 在 pop_layout id的布局控件中获取它的top位置
                int height = view.findViewById(R.id.pop_layout).getTop();
                // 获取用户点击的y坐标
                int y = (int) event.getY();
                // 判断当手指抬起时y是否在弹出布局上方
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // If pop_layout's top is 120 and the finger lifts at y 80, the panel closes.
                    // At y 200 it stays open.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including those that do
                // not dismiss.
                return true;
            }
        });
        this.setContentView(view);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // setHeight takes raw pixels, so this height does not scale with screen density.
        this.setHeight(248);
        this.setFocusable(true);
        // An ARGB color with alpha 0xb0 gives partly see-through black.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.share_popwindow);
    }

}
