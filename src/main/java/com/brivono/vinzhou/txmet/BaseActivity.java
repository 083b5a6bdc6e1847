package com.brivono.vinzhou.txmet;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.brivono.vinzhou.txmet.utils.ActivityCollector;

/**
 * Base of the app's screens. Each screen is kept in ActivityCollector while it exists, so a
 * forced logout can finish them all. From KitKat on the status bar is translucent and every
 * screen's title bar starts with the id_fl_title spacer under it; below KitKat the screens hide
 * that spacer.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
