/*
 * Handler subclass that only keeps the given context and handles no messages.
 */
package com.brivono.vinzhou.txmet.view;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
    Context context;

    public CycleViewPagerHandler(Context context) {
        this.context = context;
    }
}
