/*
 * Feedback screen that lists past messages grouped by day in an ExpandableListView and lets the
 * user send new content. initData binds ServiceMailAdapter to the group and child lists. When both
 * token and phone are known it fetches the message list; otherwise it shows a row where a phone
 * number can be typed. MyHandler builds the day groups from the reply's "dateList" and "pageDate",
 * and after a successful send it puts the new message under today's date at the top. The commit
 * button's alpha follows whether the content field is empty.
 */
package com.brivono.vinzhou.txmet.user;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.adapter.ServiceMailAdapter;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.DateUtil;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.brivono.vinzhou.txmet.utils.TxmetDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceMailActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout flTitle;
    private ExpandableListView listview;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvCommit;
    private EditText etServiceContent;
    private EditText etServicePhone;
    /**
     * Created in initData but never read by this code.
     */
    private List<Map<String,Object>> list1;
    private List<Map<String,Object>> list2;
    private List<String> strs = new ArrayList<>();
    private List<Map<String,Object>> data = new ArrayList<>();
    /**
     * Day labels, one per group; group i's rows are child.get(i). The adapter holds both lists, so
     * they are changed in place and never replaced.
     */
    private List<String> group;
    private List<List<Map<String,Object>>> child;
    private Map<String,Object> map1;
    private Map<String,Object> map2;
    private LinearLayout llContact;
    /**
     * Comes from Runnings, or from the phone field when the user has no session phone.
     */
    private String mobile;
    private MyHandler myHandler;
    private String appToken;
    /**
     * Stays 0 unless a token and phone were present at start, and is sent with each message.
     */
    private int mid = 0;
    private ServiceMailAdapter myAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_mail);
        initViews();
        initData();
        // Below SDK 19 the title container is hidden.
        if (Build.VERSION.SDK_INT < 19) {
            flTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ServiceMailActivity"); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ServiceMailActivity");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        // Keeps the keyboard closed when the screen opens, even though it has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        myHandler = new MyHandler(this);
        flTitle = (FrameLayout) findViewById(R.id.id_fl_title);
        listview = (ExpandableListView) findViewById(R.id.id_elv_service_mail);
        ivBack = (ImageView) findViewById(R.id.id_iv_back);
        tvTitle = (TextView) findViewById(R.id.id_tv_title);
        tvCommit = (TextView) findViewById(R.id.id_tv_login);
        etServiceContent = (EditText) findViewById(R.id.id_et_service_content);
        etServicePhone = (EditText) findViewById(R.id.id_et_service_phone);
        llContact = (LinearLayout) findViewById(R.id.id_ll_contact);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvCommit.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        tvTitle.setText(getResources().getString(R.string.service_mail));
        tvCommit.setText(getResources().getString(R.string.commit));
        tvCommit.setAlpha((float) 0.5);
        tvCommit.setTextColor(getResources().getColor(R.color.white));
        tvCommit.setOnClickListener(this);
        etServicePhone.setInputType(InputType.TYPE_CLASS_PHONE);
        etServiceContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the look of the button changes; an empty field is still caught in onClick
                // with a tip.
                if (!etServiceContent.getText().toString().isEmpty()) {
                    tvCommit.setAlpha(1);
                } else {
                    tvCommit.setAlpha((float) 0.5);
                }
            }
        });
    }

    private void initData(){
        group = new ArrayList<String>();
        child = new ArrayList<List<Map<String,Object>>>();
        map1=new HashMap<String, Object>();
        map2=new HashMap<String, Object>();
        list1=new ArrayList<Map<String, Object>>();
        list2=new ArrayList<Map<String, Object>>();

        appToken = Runnings.get().getAppToken();
        mobile = Runnings.get().getPhoneNum();
        myAdapter = new ServiceMailAdapter(this,group,child);
        listview.setAdapter(myAdapter);

        // History loads only when both a token and a phone number are known; otherwise the contact
        // row asks for a phone.
        if(appToken==null||mobile==null){
            llContact.setVisibility(View.VISIBLE);
        }else {
            llContact.setVisibility(View.GONE);
            mid = Runnings.get().getMid();
            HttpConn.getMailList(myHandler,appToken,1);
        }
    }

    /**
     * Adds a label and its rows together, keeping group and child aligned by index.
     */
    private void addInfo(String str,List<Map<String,Object>> list){
        group.add(str);
        child.add(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_login://提交建议
                String content = etServiceContent.getText().toString();
                if (content.equals("")) {
                    TxmetDialog.showTip(this, null, "请输入您的问题描述", myHandler, 100, 2000);
                } else {
                    // && binds tighter than ||, so the typed phone is used when there is no token,
                    // when the stored phone is empty, or when there is a token but no phone.
                    if (appToken == null || "".equals(mobile) || appToken != null && mobile == null) {
                        mobile = etServicePhone.getText().toString();
                        // The typed number must be exactly 11 characters; a 10-character entry
                        // shows the tip, and mobile is reset to null so the next tap reads the
                        // field again.
                        if ("".equals(mobile) || mobile == null || mobile.length() != 11) {
                            TxmetDialog.showTip(this, null, "请输入您的手机号码", myHandler, 100, 2000);
                            mobile = null;
                            // Leaves the switch without sending.
                            break;
                        }
                    }
                    HttpConn.commitMail(myHandler, content, mobile, mid);
                }
                break;
        }

    }

    private static class MyHandler extends Handler {

        private final WeakReference<ServiceMailActivity> mActivity;

        private MyHandler(ServiceMailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ServiceMailActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case Constants.NET_ERROR:
                    // Any network error closes the screen.
                    activity.finish();
                    break;
                case Constants.MSG_MAIL_LIST: {
                    Map<String, Object> dataMap = (Map<String, Object>) msg.obj;
                    // An empty reply map adds no groups.
                    if(dataMap.size()>0){
                        // For each date label, every entry is scanned and kept if its rounded
                        // "createTime", formatted as yyyy-MM-dd, equals the label. Two labels and
                        // five entries make ten comparisons, and an entry matching no label is not
                        // shown.
                        activity.strs = (List<String>) dataMap.get("dateList");
                        activity.data = (List<Map<String,Object>>) dataMap.get("pageDate");
                        int i = 0;
                        for(i=0;i<activity.strs.size();i++){
                            List<Map<String, Object>> temp = new ArrayList<>();
                            String date = activity.strs.get(i);
                            for(int j= 0;j<activity.data.size();j++){
                                double creatTime = (Double) activity.data.get(j).get("createTime");
                                String time = DateUtil.timeStamp2Date(Long.toString(Math.round(creatTime)),"yyyy-MM-dd");
                                if(date.equals(time)){
                                    temp.add(activity.data.get(j));
                                }
                            }
                            activity.addInfo(date,temp);
                        }
                        // After the adapter refresh every group is expanded and the expand arrow
                        // is removed, so all rows stay visible.
                        activity.myAdapter.notifyDataSetChanged();
                        for(i = 0; i < activity.myAdapter.getGroupCount(); i++) {
                            activity.listview.expandGroup(i);
                        }
                        activity.listview.setGroupIndicator(null);
                    }
                    break;
                }
                case Constants.MSG_COMMIT_MAIL://提交建议
                    // Today's date in the same yyyy-MM-dd form as the group labels, so contains()
                    // can find it.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String   str = formatter.format(curDate);
                    List<Map<String, Object>> ll = new ArrayList<>();
                    Map<String, Object> map = new HashMap<>();
                    // The sent text is read before the field is cleared below.
                    map.put("content",activity.etServiceContent.getText().toString());
                    ll.add(map);
                    // If a group already has today's label, the entry goes to the front of the
                    // first group's rows; otherwise a new group with just this entry is put at
                    // index 0.
                    if(activity.group.contains(str)){
                        activity.child.get(0).add(0,map);
                    }else{
                        activity.group.add(0,str);
                        activity.child.add(0,ll);
                    }
                    activity.myAdapter.notifyDataSetChanged();
                    for(int i = 0; i < activity.myAdapter.getGroupCount(); i++) {
                        activity.listview.expandGroup(i);
                    }
                    activity.listview.setGroupIndicator(null);
                    activity.etServiceContent.setText("");
                    activity.etServicePhone.setText("");
                    // The success tip is shown with this handler passed to TxmetDialog.showTip.
                    TxmetDialog.showTip(activity, null, "提交成功", this, 0, 1000);
                    break;
            }
        }
    }
}
