/*
 * Shows merchandise items in a list by their InstructionBangla text, using an ArrayAdapter that is
 * given the same list this class keeps and edits. addItem and updateList change that list without
 * notifying the view, while removeItem and removeAll notify it.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.entities.MerchandiseItem;

import java.util.ArrayList;

public class MerchandiseItemListAdapter extends ArrayAdapter<MerchandiseItem> {

    private final Context context;
    private final ArrayList<MerchandiseItem> merchandiseItemList;


    /**
     * The raw list is kept by reference, so the caller's list and the adapter's rows are the same
     * data.
     */
    public MerchandiseItemListAdapter(Context context, int view, ArrayList mItemList) {
        super(context, view, mItemList);
        this.context = context;
        this.merchandiseItemList = mItemList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return merchandiseItemList == null ? 0 : merchandiseItemList.size();
    }

    @Override
    public MerchandiseItem getItem(int position) {
        return merchandiseItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the view after adding.
     */
    public void addItem(MerchandiseItem item) {
        merchandiseItemList.add(item);
    }

    /**
     * Removes the first element equal to item under MerchandiseItem's equals.
     */
    public void removeItem(MerchandiseItem item) {
        merchandiseItemList.remove(item);
        notifyDataSetChanged();
    }

    public void removeAll(){
        merchandiseItemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place, keeping the same list object. The view must be refreshed by
     * the caller.
     */
    public void updateList(final ArrayList newList) {
        merchandiseItemList.clear();
        merchandiseItemList.addAll(newList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;

        if (convertView == null) {
            // Inflated with no parent, so the layout's root layout parameters are not applied.
            // Recycled rows reuse the holder stored in the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.merchandise_list_item, null);

            mHolder = new ViewHolder();
            mHolder.merchandiseItemName = convertView.findViewById(R.id.txt_card_View);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.merchandiseItemName.setText(merchandiseItemList.get(position).InstructionBangla);

        return convertView;
    }

    public static class ViewHolder {
        public TextView merchandiseItemName;
    }

}
