package com.renrolix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.renrolix.entities.SurroundingEnvironment;

import java.util.ArrayList;

/**
 * One check box per surrounding environment (or consumer profile) item. Ticking a box sets the
 * item's isChecked in the caller's list, which the outlet edit screen reads on save.
 */
public class SurroundingEnvironmentAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<SurroundingEnvironment> itemList;

    public SurroundingEnvironmentAdapter(Context context, ArrayList<SurroundingEnvironment> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public SurroundingEnvironment getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox checkBox = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        SurroundingEnvironment item = itemList.get(position);
        // The listener is cleared first so setting the state of a recycled box changes no item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(item.banglaName != null && !item.banglaName.isEmpty() ? item.banglaName : item.name);
        checkBox.setChecked(item.isChecked);
        checkBox.setEnabled(parent == null || parent.isEnabled());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> item.isChecked = isChecked);
        return checkBox;
    }
}
