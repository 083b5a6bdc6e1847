/*
 * Reads the first-launch flag from Runnings and opens GuideActivity on the first run or
 * LaunchActivity after that. It then finishes, so Back never returns to it.
 */
package com.brivono.vinzhou.txmet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brivono.vinzhou.txmet.utils.Runnings;

public class FirstActivity extends AppCompatActivity {

    private boolean isFirstLauch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        isFirstLauch = Runnings.get().isFirstLaunch();
        if(isFirstLauch){
            intent.setClass(this, GuideActivity.class);
            // Cleared before the guide starts, so the next check through Runnings reads false.
            Runnings.get().setIsFirstLauch(false);
        }else {
            intent.setClass(this, LaunchActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
