/*
 * Shows the member center: the header, the "My attention" count and the red-dot indicators depend
 * on whether the user is logged in and whether they are a master. Each onResume calls initData,
 * which reads the login state from the Runnings singleton and, when a token is present, starts two
 * HttpConn requests whose replies come back as messages to MyHandler. The handler writes the reply
 * values into the fragment's fields and views, but only while the fragment is resumed. Taps are
 * routed through onClick to other activities; some targets first send the user to login when there
 * is no token.
 */
package com.brivono.vinzhou.txmet.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.login.LoginActivity;
import com.brivono.vinzhou.txmet.master.MasterDetailActivity;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.user.AccountManageActivity;
import com.brivono.vinzhou.txmet.user.MasterProfileAuthActivity;
import com.brivono.vinzhou.txmet.user.MyAttentionActivity;
import com.brivono.vinzhou.txmet.user.MyProfileActivity;
import com.brivono.vinzhou.txmet.user.ServiceMailActivity;
import com.brivono.vinzhou.txmet.user.SettingsActivity;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 会员中心
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * All of these views are bound in initViews, which runs from onCreateView, so they are
     * non-null before onResume first calls initData.
     */
    private LinearLayout llUserInfo;
    private FrameLayout flUserBg, flTitle;
    private Button btnLogin, btnHomepage;
    private TextView tvEditor, tvTitle;
    private TextView tvMyAttention, tvUserCareer, tvUserName, tvMasterAuth;
    private RelativeLayout rlDoMaster, rlMyAttention, rlAccountManage, rlSettings, rlServiceMail;
    /**
     * Created in initViews before any request is sent, because the fragment lifecycle runs
     * onCreateView before onResume.
     */
    private MyHandler myHandler;
    /**
     * Re-read from Runnings on every initData, so a login or logout made in another screen shows
     * up at the next onResume; null means logged out, and onClick uses that to decide whether to
     * redirect to login.
     */
    private String appToken;
    private ImageView ivUserIcon, ivIndicatorManage, ivIndicatorMail;

    /**
     * Overwritten by each attention-count reply and used only to build the label text.
     */
    private int attentionCount = 0; //我的关注数量
    /**
     * Both stay 0 until a MSG_MY_PROMPT reply arrives and are passed on to account management.
     */
    private int manageQuestionStatus = 0; //问答管理状态
    private int manageAnswerStatus = 0; //回答管理状态

    /**
     * Inflates without attaching to the container. On KitKat and newer, the translucent-status
     * flag is set on the host activity's window, so it also applies to anything else that activity
     * shows; on older versions the title frame is hidden instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            flTitle.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Fetches only the prompt status, without changing any view; it sends the same request that
     * initData makes for a logged-in user.
     */
    private void initStatus() {
        appToken = Runnings.get().getAppToken();
        if (appToken != null) {
            HttpConn.getPrompt(myHandler, appToken);
        }
    }

    /**
     * Refreshes on every resume so that returning from login, the profile editor or account
     * management redraws the state; the analytics page start here is paired with the page end in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
        MobclickAgent.onPageStart("MineFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment");
    }

    /**
     * Both indicators start hidden and become visible only when a prompt reply reports status 1
     * for them.
     */
    private void initViews(View view) {
        myHandler = new MyHandler(this);
        flTitle = view.findViewById(R.id.id_fl_title);
        tvEditor = view.findViewById(R.id.id_tv_editor);
        tvTitle = view.findViewById(R.id.id_tv_title);
        tvMyAttention = view.findViewById(R.id.id_tv_my_attention);
        rlDoMaster = view.findViewById(R.id.id_rl_do_master);
        rlMyAttention = view.findViewById(R.id.id_rl_my_attention);
        rlAccountManage = view.findViewById(R.id.id_rl_account_manage);
        rlSettings = view.findViewById(R.id.id_rl_settings);
        rlServiceMail = view.findViewById(R.id.id_rl_service_mail);
        llUserInfo = view.findViewById(R.id.id_ll_user_info);
        flUserBg = view.findViewById(R.id.id_fl_user_bg);
        ivUserIcon = view.findViewById(R.id.id_iv_user_icon);
        ivIndicatorManage = view.findViewById(R.id.id_iv_indicator_manage);
        ivIndicatorMail = view.findViewById(R.id.id_iv_indicator_mail);
        tvUserCareer = view.findViewById(R.id.id_tv_user_career);
        tvUserName = view.findViewById(R.id.id_tv_member_name);
        tvMasterAuth = view.findViewById(R.id.id_tv_master_auth);
        btnLogin = view.findViewById(R.id.id_btn_login);
        btnHomepage = view.findViewById(R.id.id_btn_homepage);
        ivIndicatorManage.setVisibility(View.GONE);
        ivIndicatorMail.setVisibility(View.GONE);
        btnLogin.setOnClickListener(this);
        btnHomepage.setOnClickListener(this);
        tvEditor.setOnClickListener(this);
        rlDoMaster.setOnClickListener(this);
        rlMyAttention.setOnClickListener(this);
        rlSettings.setOnClickListener(this);
        rlServiceMail.setOnClickListener(this);
        rlAccountManage.setOnClickListener(this);
        tvTitle.setText("会员中心");
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Both network requests go out on every resume while logged in; their replies are dropped if
     * the fragment is no longer resumed when they arrive, and the next resume asks again.
     */
    private void initData() {
        appToken = Runnings.get().getAppToken();
        if (appToken != null) {
            HttpConn.getPrompt(myHandler, appToken);
            boolean isMaster = Runnings.get().isMaster();
            if (isMaster) {
                // Being a master picks the second background, shows the homepage button and hides
                // the career line; a non-master gets the opposite and the "我要做师父" label.
                flUserBg.setBackgroundResource(R.mipmap.user_bg_2_2);
                tvUserCareer.setVisibility(View.GONE);
                btnHomepage.setVisibility(View.VISIBLE);
                tvMasterAuth.setText("认证资料");
                Drawable drawable = getResources().getDrawable(R.mipmap.user_information);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to the drawable's minimum size first.
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvMasterAuth.setCompoundDrawables(drawable, null, null, null);
            } else {
                flUserBg.setBackgroundResource(R.mipmap.user_bg_1);
                tvUserCareer.setVisibility(View.VISIBLE);
                btnHomepage.setVisibility(View.GONE);
                tvMasterAuth.setText("我要做师父");
                Drawable drawable = getResources().getDrawable(R.mipmap.user_master);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvMasterAuth.setCompoundDrawables(drawable, null, null, null);
            }
            btnLogin.setVisibility(View.GONE);
            llUserInfo.setVisibility(View.VISIBLE);
            tvUserName.setVisibility(View.VISIBLE);
            // The attention count is shown only after the MSG_ATTENTION_COUNT reply arrives; until
            // then the label keeps its previous text.
            HttpConn.getAttentionCount(myHandler, appToken);
            String img = Runnings.get().getUserIcon();
            // A null or empty URL falls back to the bundled default avatar instead of calling the
            // image loader.
            if (img!=null && !img.equals("")) {
                ImageLoader.getInstance().displayImage(img, ivUserIcon);
            } else {
                ivUserIcon.setImageResource(R.mipmap.author120_120);
            }
            String typeName = Runnings.get().getUserCareer();
            if (typeName!=null && !typeName.equals("")) {
                tvUserCareer.setText(typeName);
            } else {
                tvUserCareer.setText("在校学生党");
            }
            String name = Runnings.get().getUserName();
            tvUserName.setText(name);
        } else { //未登录
            // The logged-out branch resets everything the logged-in branch may have set. The user
            // info block is made INVISIBLE rather than GONE, so it keeps its layout space, and the
            // label's compound drawable is cleared.
            tvMyAttention.setText("我的关注(0)");
            ivUserIcon.setImageResource(R.mipmap.author120_120);
            btnLogin.setVisibility(View.VISIBLE);
            btnHomepage.setVisibility(View.GONE);
            flUserBg.setBackgroundResource(R.mipmap.user_bg_1);
            tvMasterAuth.setText("我要做师父");
            tvMasterAuth.setCompoundDrawables(null, null, null, null);
            ivIndicatorManage.setVisibility(View.GONE);
            ivIndicatorMail.setVisibility(View.GONE);
            llUserInfo.setVisibility(View.INVISIBLE);
            tvUserName.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases; each case sets its own target class and extras before
        // starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.id_btn_login:
                intent.setClass(getActivity(), LoginActivity.class);
                // Only this button passes the isFrom extra; the redirects through jumpToLogin
                // start LoginActivity without it.
                intent.putExtra("isFrom", "action_detail");
                startActivity(intent);
                break;
            case R.id.id_btn_homepage: //我的主页
                // The logged-in user's own mid is passed as masMid, so the master detail screen
                // opens on the user's own page.
                int masMid = Runnings.get().getMid();
                intent.putExtra("masMid", masMid);
                intent.setClass(getActivity(), MasterDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.id_tv_editor: //编辑个人资料
                intent.setClass(getActivity(), MyProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.id_rl_my_attention: //我的关注
                if (appToken == null) {
                    jumpToLogin();
                    break;
                }
                intent.setClass(getActivity(), MyAttentionActivity.class);
                startActivity(intent);
                break;
            case R.id.id_rl_do_master: //我要做师父(修改认证资料)
                if (appToken == null) {
                    jumpToLogin();
                    break;
                }
                intent.setClass(getActivity(), MasterProfileAuthActivity.class);
                startActivity(intent);
                break;
            case R.id.id_rl_account_manage: //账户管理
                // The indicator is cleared, and updatePrompt is sent with 0, 2, before the token
                // check; the mail row sends 0, 3 instead.
                if (ivIndicatorManage.getVisibility() == View.VISIBLE) {
                    HttpConn.updatePrompt(myHandler, appToken, 0, 2);
                    ivIndicatorManage.setVisibility(View.GONE);
                }
                if (appToken == null) {
                    jumpToLogin();
                    break;
                }
                intent.setClass(getActivity(), AccountManageActivity.class);
                // These values come from the last MSG_MY_PROMPT reply and stay 0 if none has
                // arrived.
                intent.putExtra("manageQuestionStatus", manageQuestionStatus);
                intent.putExtra("manageAnswerStatus", manageAnswerStatus);
                startActivity(intent);
                break;
            case R.id.id_rl_settings: //设置
                intent.setClass(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.id_rl_service_mail: //客服信件
                if (ivIndicatorMail.getVisibility() == View.VISIBLE) {
                    HttpConn.updatePrompt(myHandler, appToken, 0, 3);
                    ivIndicatorMail.setVisibility(View.GONE);
                }
                intent.setClass(getActivity(), ServiceMailActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Opens login without any extras, unlike the login button.
     */
    private void jumpToLogin () {
        Intent it = new Intent();
        it.setClass(getActivity(), LoginActivity.class);
        startActivity(it);
    }

    /**
     * Static, and holding only a weak reference, so queued replies do not keep a destroyed
     * fragment alive. A reply that arrives after the fragment is gone, or while it is not resumed,
     * is ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MineFragment> mFragment;
        private MyHandler(MineFragment fragment) {
            mFragment = new WeakReference<MineFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MineFragment fragment = mFragment.get();
            if (fragment!=null && fragment.isResumed()) {
                switch (msg.what) {
                    case Constants.MSG_MY_PROMPT: //获取提示状态
                        // The numbers are read as Double and cut to int with intValue. The last
                        // two keys are read under their exact spellings, so the server's key names
                        // must match them character for character.
                        Map<String, Object> prompt = (Map<String, Object>) msg.obj;
                        if (prompt != null) {
                            int accountManageStatus = ((Double) prompt.get("accountManageStatus")).intValue();
                            int customerMailStatus = ((Double) prompt.get("customerMailStatus")).intValue();
                            fragment.manageQuestionStatus = ((Double) prompt.get("manangeQuestionStatus")).intValue();
                            fragment.manageAnswerStatus = ((Double) prompt.get("manangeAnswerStatus")).intValue();
                            // Only the value 1 shows the indicator; any other value, such as 0 or
                            // 2, hides it. Each reply therefore overrides whatever an earlier
                            // reply or a tap left behind.
                            if (accountManageStatus==1) {
                                fragment.ivIndicatorManage.setVisibility(View.VISIBLE);
                            } else  {
                                fragment.ivIndicatorManage.setVisibility(View.GONE);
                            }
                            if (customerMailStatus==1){
                                fragment.ivIndicatorMail.setVisibility(View.VISIBLE);
                            } else {
                                fragment.ivIndicatorMail.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case Constants.MSG_ATTENTION_COUNT: //获取关注数量
                        Map<String, Object> dataMap = (Map<String, Object>) msg.obj;
                        if (dataMap!=null) {
                            // For example, a count of 5.0 becomes 5 and the label reads "我的关注(5)".
                            fragment.attentionCount = ((Double) dataMap.get("count")).intValue();
                            fragment.tvMyAttention.setText("我的关注("+(fragment.attentionCount)+")");
                        }
                        break;
                }
            }
        }
    }
}
