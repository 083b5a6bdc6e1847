/*
 * Picker view that only passes its context up to BasePickerView and adds nothing.
 */
package com.brivono.vinzhou.txmet.view;

import android.content.Context;

import com.bigkoo.pickerview.view.BasePickerView;

public class PositionPickerView extends BasePickerView {

    public PositionPickerView(Context context) {
        super(context);
    }
}
