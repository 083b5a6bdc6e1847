/*
 * Lets the user answer one question, which arrives as a serializable map in the launching Intent's
 * "data" extra. initData draws that question as the first SwipeAdapter row inside llAskInfo, sets
 * the title and "@name" label, takes questionId from the map's "id", and forces the soft keyboard
 * open after 300 ms. Send posts the typed text with the current questionId through
 * HttpConn.handleQuestion. On success, MyHandler stores the answer in the map, redraws the row,
 * clears the input and finishes after one second. The delete-key listener, the row tap and send
 * all share questionId, while both back paths set result code 2000.
 */
package com.brivono.vinzhou.txmet.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.adapter.SwipeAdapter;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ReplyQuestionActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlTitle;
    private FrameLayout flTitle;
    private LinearLayout llAskInfo;
    private TextView tvSend;
    private TextView tvAnswerName;
    private EditText etAnswerInfo;
    private ImageView ivBack;
    private TextView tvTitle;

    /**
     * The question passed in by the caller; it needs a String "name" and a numeric "id".
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * One-element list read by SwipeAdapter, so index 0 is always the question map.
     */
    private List<Map<String, Object>> data = new ArrayList<>();
    private SwipeAdapter swipeAdapter;
    private String answerToName = "";
    private int questionId = 0;
    /**
     * Index into data of the question being answered; this code only ever sets it to 0.
     */
    private int positionId = 0;
    private String appToken = null;
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_question);
        initViews();
        initData();
        // Hides this title container, unlike ServiceMailActivity, which hides it only below SDK
        // 19.
        flTitle.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ReplyQuestionActivity"); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReplyQuestionActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        myHandler = new MyHandler(this);
        rlTitle = (RelativeLayout) findViewById(R.id.id_rl_title);
        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        llAskInfo = (LinearLayout) findViewById(R.id.id_ll_ask_info);
        tvSend = (TextView) findViewById(R.id.id_tv_send);
        tvAnswerName = (TextView) findViewById(R.id.id_tv_answer_to_name);
        etAnswerInfo = (EditText) findViewById(R.id.id_et_answer_to_info);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);

        rlTitle.setBackgroundColor(getResources().getColor(R.color.white));
        tvTitle.setTextColor(getResources().getColor(R.color.tileBc));
        ivBack.setImageResource(R.mipmap.back2);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvAnswerName.setVisibility(View.VISIBLE);
        tvSend.setOnClickListener(this);
        llAskInfo.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void initData() {
        appToken = Runnings.get().getAppToken();
        Intent intent = getIntent();
        // getExtras() must be non-null and hold a "data" entry, or this cast and the later map
        // reads fail.
        map = (Map<String, Object>) intent.getExtras().getSerializable("data");
        data.add(map);
        swipeAdapter = new SwipeAdapter(this, 0, data);
        // Builds a standalone row view for the single question with no recycled view and no
        // parent, and puts it in llAskInfo in place of any earlier content.
        View view = swipeAdapter.getView(0, null, null);
        llAskInfo.removeAllViews();
        llAskInfo.addView(view);

        tvTitle.setText((String) map.get("name"));
        positionId = 0;
        answerToName = (String) map.get("name");
        tvAnswerName.setText("@" + answerToName);
        // The id is stored as a Double, e.g. 42.0, and becomes the int 42.
        questionId = ((Double) map.get("id")).intValue();
        etAnswerInfo.requestFocus();

        // The TimerTask runs once, 300 ms later, on the Timer's own thread rather than the main
        // thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etAnswerInfo, 2);
                //强制弹出软键盘
                inputManager.toggleSoftInput(2, 1);
            }
        }, 300);

        etAnswerInfo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a delete press is checked, so each press is handled
                // once.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String str = etAnswerInfo.getText().toString();
                    // Delete on an already empty field drops the @ target. The label is cleared
                    // and hidden, questionId becomes 0, and the key is consumed. A send after that
                    // passes questionId 0, unless a tap on the question row brings both back.
                    if (str.equals("") || str == null) {
                        tvAnswerName.setText("");
                        tvAnswerName.setVisibility(View.GONE);
                        questionId = 0;
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_ll_ask_info:
                // Tapping the question row toggles the keyboard and makes the question the reply
                // target again.
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //切换软键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                tvAnswerName.setVisibility(View.VISIBLE);
                // Restores the label from answerToName, and the question it stands for.
                tvAnswerName.setText("@" + answerToName);
                questionId = ((Double) map.get("id")).intValue();
                break;
            case R.id.id_tv_send://发送回复
                // The button is dimmed on every tap; only the success message sets it back to full
                // alpha, so an empty field leaves it dimmed with no request sent.
                tvSend.setAlpha((float) 0.5);
                if (!etAnswerInfo.getText().toString().equals("")) {
                    HttpConn.handleQuestion(myHandler, appToken, questionId, etAnswerInfo.getText().toString(), 2);
                }
                break;
            case R.id.id_iv_back:
                // Both the back icon and the back key end with result code 2000 for the caller.
                setResult(2000);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any other key goes to the default activity handling.
        if (keyCode == event.KEYCODE_BACK) {
            setResult(2000);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Static handler holding the activity weakly, so queued messages do not keep it alive; only
     * the success message is acted on.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<ReplyQuestionActivity> mActivity;

        private MyHandler(ReplyQuestionActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReplyQuestionActivity activity = mActivity.get();
            switch (msg.what) {
                case Constants.MSG_HANDLE_QUESTION_OK://回复问题
                    Toast.makeText(activity, "回答问题成功", Toast.LENGTH_LONG).show();
                    // The answer is read from the field before the field is cleared below, so the
                    // stored text is what was sent.
                    activity.data.get(activity.positionId).put("answer", activity.etAnswerInfo.getText().toString());
                    activity.swipeAdapter.notifyDataSetChanged();
                    // llAskInfo holds a detached row view that notifyDataSetChanged does not
                    // reach, so the row is rebuilt to show the answer.
                    View view = activity.swipeAdapter.getView(0, null, null);
                    activity.llAskInfo.removeAllViews();
                    activity.llAskInfo.addView(view);
                    // Turns off the row tap once the question has been answered.
                    activity.llAskInfo.setEnabled(false);
                    activity.tvSend.setAlpha(1);
                    activity.etAnswerInfo.setText("");
                    // Posted on this same handler, so after 1000 ms the keyboard is hidden and the
                    // activity finishes on the main thread.
                    postDelayed(new Runnable() {
                        public void run() {
                            InputMethodManager imm =
                                    (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                            //强制隐藏软键盘
                            imm.hideSoftInputFromWindow(activity.etAnswerInfo.getWindowToken(), 0);
                            activity.finish();
                        }
                    }, 1000);
                    break;
            }
        }
    }
}
