package com.renrolix.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * The list part of the simple list adapters: rows are added one at a time with addItem; each
 * subclass draws its own row in getView.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final ArrayList<T> itemList = new ArrayList<>();

    public ItemListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public T getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(T item) {
        itemList.add(item);
        notifyDataSetChanged();
    }
}
