package com.brivono.vinzhou.txmet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * First-launch guide: one page of art and a button that goes on to the splash screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.id_btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, LaunchActivity.class));
                finish();
            }
        });
    }
}
