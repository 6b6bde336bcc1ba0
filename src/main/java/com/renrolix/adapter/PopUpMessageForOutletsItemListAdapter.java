/*
 * Backs a ListView of pop-up messages for outlets, starting empty and holding its own list.
 * addItem, removeItem and removeAll change that list and call notifyDataSetChanged so the list
 * redraws. getView reuses recycled rows through a tagged ViewHolder. It fills each row with the
 * message header and body and picks the row background from the message type.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.entities.POPUpMessagesForOutlets;

import java.util.ArrayList;

public class PopUpMessageForOutletsItemListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<POPUpMessagesForOutlets> itemList;

    public PopUpMessageForOutletsItemListAdapter(Context context) {
        this.context = context;
        itemList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public POPUpMessagesForOutlets getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across removals.
        return position;
    }

    public void addItem(final POPUpMessagesForOutlets item) {
        itemList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to item; if none is equal the list is unchanged but the
     * view is still notified.
     */
    public void removeItem(final POPUpMessagesForOutlets item) {
        itemList.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (convertView == null) {
            // With a null root, the layout's own width and height attributes are not applied to
            // the row.
            view = LayoutInflater.from(context).inflate(R.layout.pop_up_message_for_outlets_list_item, null);

            holder = new ViewHolder();
            holder.mainRelativeLayout = view.findViewById(R.id.mainRelativeLayout);
            holder.messageHeaderTextView = view.findViewById(R.id.messageHeaderTextView);
            holder.messageBodyTextView = view.findViewById(R.id.messageBodyTextView);
            view.setTag(holder);
        } else {
            // A recycled row's holder was stored as its tag when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        final POPUpMessagesForOutlets item = itemList.get(position);
        // Turns each literal backslash-n pair in the stored text into a real line break, so "A\nB"
        // written as two characters shows on two lines.
        final String messageBody = item.messageBody.replace("\\n", "\n");

        holder.messageHeaderTextView.setText(item.messageHeader);
        holder.messageBodyTextView.setText(messageBody);

        // Only these four types set a color; any other type leaves whatever background the row
        // already had, including one from a recycled row.
        if (item.messageType == POPUpMessagesForOutlets.Replenish) {
            holder.mainRelativeLayout.setBackgroundColor(context.getResources().getColor(R.color.replenish_message));

        } else if (item.messageType == POPUpMessagesForOutlets.SellIn) {
            holder.mainRelativeLayout.setBackgroundColor(context.getResources().getColor(R.color.sell_in_message));

        } else if (item.messageType == POPUpMessagesForOutlets.FreeText) {
            holder.mainRelativeLayout.setBackgroundColor(context.getResources().getColor(R.color.free_text_message));

        } else if (item.messageType == POPUpMessagesForOutlets.Credit) {
            holder.mainRelativeLayout.setBackgroundColor(context.getResources().getColor(R.color.credit_outlet_message));

        }

        return view;
    }

    public void removeAll() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public RelativeLayout mainRelativeLayout;
        public TextView messageHeaderTextView;
        public TextView messageBodyTextView;
    }

}
