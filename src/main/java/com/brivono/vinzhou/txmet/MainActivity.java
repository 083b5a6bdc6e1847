/*
 * Hosts three tab fragments (meet, master, mine) inside R.id.rl_main and switches between them by
 * hiding them all and showing or adding the chosen one in one transaction. onCreate reuses
 * fragments the manager already holds by tag and opens tab 0. The launching intent's "flag" extra
 * may then jump to the master tab with a preset index. Each onResume asks HttpConn for the prompt
 * state, and MyHandler shows or hides the indicator on the mine tab from "myStatus". Opening the
 * mine tab while the indicator shows reports it through updatePrompt and hides it. The device ID
 * is stored in Runnings either directly or after a permission check, depending on the Android
 * version.
 */
package com.brivono.vinzhou.txmet;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.fragment.MasterFragment;
import com.brivono.vinzhou.txmet.fragment.MeetFragment;
import com.brivono.vinzhou.txmet.fragment.MineFragment;
import com.brivono.vinzhou.txmet.net.Constants;
import com.brivono.vinzhou.txmet.net.HttpConn;
import com.brivono.vinzhou.txmet.utils.ActivityCollector;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MainActivity extends PermissionFragmentActivity implements View.OnClickListener{

    private RelativeLayout rlMeet;
    private RelativeLayout rlMaster;
    private RelativeLayout rlMine;
    private ImageView meetIv;
    private ImageView masterIv;
    private ImageView mineIv;
    private ImageView indicatorIv;
    private TextView meetTv;
    private TextView masterTv;
    private TextView mineTv;
    private MeetFragment meetFragment;
    private MasterFragment masterFragment;
    private MineFragment mineFragment;
    private FragmentManager fragmentManager;

    private String appToken;
    private String deviceId;
    private MyHandler myHandler;

    /**
     * Preset for MasterFragment.index, 0 to 2, set by initFromMeet. It takes effect only when the
     * master fragment is created, since an existing one is only shown.
     */
    private int indexId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that ActivityCollector.finishAll elsewhere can close this screen;
        // onDestroy removes it again.
        ActivityCollector.addFragmentActivity(this);
        setContentView(R.layout.activity_main);
        initViews();
        initListener();
        fragmentManager = getSupportFragmentManager();
        // After a restore the manager holds the tabs again; they are taken up, not added twice.
        meetFragment = (MeetFragment) fragmentManager.findFragmentByTag("meet");
        masterFragment = (MasterFragment) fragmentManager.findFragmentByTag("master");
        mineFragment = (MineFragment) fragmentManager.findFragmentByTag("mine");
        // Tab 0 is shown first. initFromMeet may then switch to tab 1, which hides meet again in a
        // second transaction.
        setTabSelection(0);
        initFromMeet();
    }

    //遇见TAB跳转到大师TAB  entrance / business / poineer_work
    private void initFromMeet(){
        // Maps "entrance" to 0, "business" to 1 and "poineer_work" to 2, and each of them then
        // selects tab 1. indexId has to be set before setTabSelection(1), because that is where a
        // new MasterFragment reads it. With no extra or an unknown flag, tab 0 stays selected.
        Intent intent = getIntent();
        String flag = intent.getStringExtra("flag");
        if (flag != null){
            if (intent.getStringExtra("flag").equals("entrance")){
                indexId = 0;
                setTabSelection(1);
            }
            if (intent.getStringExtra("flag").equals("business")){
                indexId = 1;
                setTabSelection(1);
            }
            if (intent.getStringExtra("flag").equals("poineer_work")){
                indexId = 2;
                setTabSelection(1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so the indicator follows the server whenever the
        // user comes back; with no token, no request is sent.
        initData();
        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews(){
        myHandler = new MyHandler(this);
        rlMeet = (RelativeLayout) findViewById(R.id.tab_rl_m);
        rlMaster = (RelativeLayout) findViewById(R.id.tab_rl_e);
        rlMine = (RelativeLayout) findViewById(R.id.tab_rl_t);
        meetIv = (ImageView) findViewById(R.id.id_tab_m);
        masterIv = (ImageView) findViewById(R.id.id_tab_e);
        mineIv = (ImageView) findViewById(R.id.id_tab_t);
        meetTv = (TextView)findViewById(R.id.id_tv_m);
        masterTv = (TextView)findViewById(R.id.id_tv_e);
        mineTv = (TextView)findViewById(R.id.id_tv_t);
        indicatorIv = (ImageView) findViewById(R.id.id_iv_t);
        // The indicator starts hidden until a prompt reply with myStatus 1 shows it.
        indicatorIv.setVisibility(View.GONE);
        //TelephonyManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below M the phone-state permission is granted at install time, so the ID is read at
            // once.
            TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = TelephonyMgr.getDeviceId();
            Runnings.get().setDeviceId(deviceId);
        }else {
            // From M on, READ_PHONE_STATE is a runtime permission. The check is posted to run
            // after onCreate, and in this branch the ID is read only inside superPermission, so
            // Runnings gets no device ID until the user grants it.
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkPermission(new CheckPermListener() {
                        @Override
                        public void superPermission() {
                            TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                            deviceId = TelephonyMgr.getDeviceId();
                            Runnings.get().setDeviceId(deviceId);
                        }
                    }, R.string.settings, android.Manifest.permission.READ_PHONE_STATE);
                }
            });
        }
    }

    private void initData(){
        appToken = Runnings.get().getAppToken();
        if (appToken != null){
            // The reply comes back to MyHandler as MSG_MY_PROMPT.
            HttpConn.getPrompt(myHandler, appToken);
        }
    }

    private void initListener(){
        rlMeet.setOnClickListener(this);
        rlMaster.setOnClickListener(this);
        rlMine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tab_rl_m:
                setTabSelection(0);
                break;
            case R.id.tab_rl_e:
                setTabSelection(1);
                break;
            case R.id.tab_rl_t:
                setTabSelection(2);
                // Only while the indicator is visible: updatePrompt is sent with 0 and 1, and the
                // indicator is hidden locally at once, without waiting for a reply.
                if (indicatorIv.getVisibility() == View.VISIBLE){
                    HttpConn.updatePrompt(myHandler, appToken, 0, 1);
                    indicatorIv.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Resets all three tab looks and hides every fragment that exists, then highlights tab i and
     * shows its fragment, adding it under its tag the first time. All of this goes out in one
     * commit. A value outside 0 to 2 leaves every tab unhighlighted and every fragment hidden.
     */
    private void setTabSelection(int i){
        clearSelection();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (i){
            case 0:
                meetIv.setBackgroundResource(R.mipmap.m_yes);
                meetTv.setTextColor(getResources().getColor(R.color.tabClick));
                if(meetFragment == null){
                    meetFragment = new MeetFragment();
                    if(!meetFragment.isAdded()){
                        fragmentTransaction.add(R.id.rl_main, meetFragment, "meet");
                    }else {
                        fragmentTransaction.show(meetFragment);
                    }
                }else {
                    fragmentTransaction.show(meetFragment);
                }
                break;
            case 1:
                masterIv.setBackgroundResource(R.mipmap.e_yes);
                masterTv.setTextColor(getResources().getColor(R.color.tabClick));
                if(masterFragment == null){
                    masterFragment = new MasterFragment();
                    // Only a newly created MasterFragment receives indexId; for example, flag
                    // "business" gives indexId 1, so the fragment starts with index 1.
                    if (indexId == 0){
                        masterFragment.index = 0;
                    }
                    if (indexId == 1){
                        masterFragment.index = 1;
                    }
                    if (indexId == 2){
                        masterFragment.index = 2;
                    }
                    if(!masterFragment.isAdded()){
                        fragmentTransaction.add(R.id.rl_main, masterFragment, "master");
                    }else {
                        fragmentTransaction.show(masterFragment);
                    }
                }else {
                    fragmentTransaction.show(masterFragment);
                }
                break;
            case 2:
                mineIv.setBackgroundResource(R.mipmap.t_yes);
                mineTv.setTextColor(getResources().getColor(R.color.tabClick));
                if(mineFragment == null){
                    mineFragment = new MineFragment();
                    if(!mineFragment.isAdded()){
                        fragmentTransaction.add(R.id.rl_main, mineFragment, "mine");
                    }else {
                        fragmentTransaction.show(mineFragment);
                    }
                }else {
                    fragmentTransaction.show(mineFragment);
                }
                break;
        }
        // The tags used in the adds are what let onCreate find these fragments again after a
        // restore.
        fragmentTransaction.commit();
    }

    private void clearSelection(){
        meetIv.setBackgroundResource(R.mipmap.m_no);
        meetTv.setTextColor(getResources().getColor(R.color.tabNoClick));
        masterIv.setBackgroundResource(R.mipmap.e_no);
        masterTv.setTextColor(getResources().getColor(R.color.tabNoClick));
        mineIv.setBackgroundResource(R.mipmap.t_no);
        mineTv.setTextColor(getResources().getColor(R.color.tabNoClick));
    }

    /**
     * Null fields belong to tabs not yet created, so there is nothing to hide for them.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction){
        if(meetFragment != null){
            fragmentTransaction.hide(meetFragment);
        }
        if(masterFragment != null){
            fragmentTransaction.hide(masterFragment);
        }
        if(mineFragment != null){
            fragmentTransaction.hide(mineFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so ActivityCollector doesn't keep a destroyed
        // activity.
        ActivityCollector.removeFragmentActivity(this);
    }

    /**
     * Same weak-reference pattern as in LaunchActivity; messages for a collected activity are
     * ignored.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<MainActivity> mActivity;

        private MyHandler(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what){
                case Constants.MSG_MY_PROMPT:
                    Map<String,Object> map = (Map)msg.obj;
                    // A missing reply map changes nothing, so the indicator keeps its current
                    // state.
                    if (map == null){
                        return;
                    }
                    // Read through Double like all numbers in the map; 1 shows the indicator, and
                    // any other value hides it.
                    int myStatus = ((Double)map.get("myStatus")).intValue();
                    if (myStatus == 1){
                        activity.indicatorIv.setVisibility(View.VISIBLE);
                    }else {
                        activity.indicatorIv.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
