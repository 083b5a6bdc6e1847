package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Stand-in for the picker library's BasePickerView (not served by any registry): a dialog whose
 * content the pickers fill.
 */
public class BasePickerView {
    protected final Context context;
    protected final LinearLayout contentContainer;
    private final Dialog dialog;

    public BasePickerView(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(contentContainer);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
