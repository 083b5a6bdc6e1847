/*
 * Shows a fixed profile layout with no other wiring beyond page and duration tracking, which
 * starts in onResume and ends in onPause through MobclickAgent.
 */
package com.brivono.vinzhou.txmet.user;

import android.os.Bundle;

import com.brivono.vinzhou.txmet.BaseActivity;
import com.brivono.vinzhou.txmet.R;
import com.umeng.analytics.MobclickAgent;

public class ExamineProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_examine_profile);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExamineProfileActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExamineProfileActivity");
        MobclickAgent.onPause(this);
    }
}
