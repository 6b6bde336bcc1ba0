/*
 * Lists POP message texts, one row each, in the order they were added. The list is private and can
 * only grow through addItem, which leaves refreshing to the caller. Each row shows only the
 * message text.
 */
package com.renrolix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.entities.POPMessages;

import java.util.ArrayList;

/**
 * The back office's POP messages, one row each.
 */
public class PopMessageItemListAdapter extends BaseAdapter {
    private final Activity context;
    /**
     * Owned by the adapter; nothing removes entries, so positions stay fixed once added.
     */
    private final ArrayList<POPMessages> messages = new ArrayList<>();

    public PopMessageItemListAdapter(Activity context) {
        this.context = context;
    }

    /** Does not notify the view; the list is filled before it is shown. */
    public void addItem(POPMessages item) {
        messages.add(item);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public POPMessages getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is handed in for reuse. The TextView is looked up on
        // every call because no holder is cached.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_message_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.pop_message_text)).setText(messages.get(position).message);
        return convertView;
    }
}
