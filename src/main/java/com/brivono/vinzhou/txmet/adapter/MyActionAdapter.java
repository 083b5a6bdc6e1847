package com.brivono.vinzhou.txmet.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Rows of 我的活动: the member's events, shown like the rows of the event list.
 */
public class MyActionAdapter extends ActionAdapter {

    public MyActionAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }
}
