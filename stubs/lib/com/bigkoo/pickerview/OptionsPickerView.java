/*
 * The columns are tap-to-check ListViews, each 200dp high, where the library's OptionsPickerView
 * scrolls wheel views; a column whose list is missing or empty is hidden, and 确定 passes 0 for a
 * column with nothing checked.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the picker library's OptionsPickerView: a dialog with up to three columns, each a
 * list to pick one item from. With linkage the second column lists the children of the item
 * picked in the first and the third those of the second; 确定 reports the three picked indexes
 * and closes the dialog. The columns are plain lists, so they don't wrap around: setCyclic has
 * nothing to change.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private final TextView title;
    private final ListView[] columns = new ListView[3];
    private ArrayList<T> items1;
    private ArrayList<ArrayList<T>> items2;
    private ArrayList<ArrayList<ArrayList<T>>> items3;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText("确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        contentContainer.addView(bar);
        LinearLayout row = new LinearLayout(context);
        int height = (int) (200 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < columns.length; i++) {
            final int column = i;
            columns[i] = new ListView(context);
            columns[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            columns[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (linkage && column == 0) {
                        fill(1, pick(items2, position), 0);
                    }
                    if (linkage && column < 2) {
                        fillThird();
                    }
                }
            });
            row.addView(columns[i], new LinearLayout.LayoutParams(0, height, 1f));
        }
        contentContainer.addView(row);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionsSelect(picked(0), picked(1), picked(2));
                }
                dismiss();
            }
        });
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.items1 = options1Items;
        this.items2 = options2Items;
        this.items3 = options3Items;
        this.linkage = linkage;
        setSelectOptions(0, 0, 0);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        fill(0, items1, option1);
        fill(1, pick(items2, linkage ? option1 : 0), option2);
        fillThird();
        if (columns[2].getCount() > option3) {
            columns[2].setItemChecked(option3, true);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    private int picked(int column) {
        return Math.max(0, columns[column].getCheckedItemPosition());
    }

    private void fillThird() {
        List<ArrayList<T>> group = pick(items3, linkage ? picked(0) : 0);
        fill(2, group == null ? null : pick(group, linkage ? picked(1) : 0), 0);
    }

    private static <E> E pick(List<E> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }

    private void fill(int column, List<T> items, int selected) {
        List<String> names = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                names.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            }
        }
        ListView list = columns[column];
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        list.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
        if (!names.isEmpty()) {
            list.setItemChecked(Math.min(selected, names.size() - 1), true);
        }
    }
}
