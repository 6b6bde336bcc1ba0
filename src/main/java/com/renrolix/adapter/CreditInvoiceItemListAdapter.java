/*
 * A list adapter showing credit invoices: number, date, invoice value and remaining amount, each
 * amount with exactly two decimals. It works on the list handed to its constructor, so addItem,
 * removeItem and removeAll change that list and refresh the view. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.entities.CreditInvoice;

import java.text.NumberFormat;
import java.util.ArrayList;

public class CreditInvoiceItemListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<CreditInvoice> itemList;

    public CreditInvoiceItemListAdapter(Context context, ArrayList<CreditInvoice> creditInvoiceItemLists) {
        super();
        this.context = context;
        // The caller's list is stored as is, not copied.
        itemList = creditInvoiceItemLists;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public CreditInvoice getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(CreditInvoice item) {
        itemList.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(CreditInvoice item) {
        itemList.remove(item);
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView invoiceNo;
        public TextView invoiceDate;
        public TextView invoiceValue;
        public TextView remainingValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;

        // A row is inflated and its four text views cached only when there is nothing to recycle.
        if (convertView == null) {
            vi = LayoutInflater.from(context).inflate(R.layout.credit_invoice_item, null);
            holder = new ViewHolder();

            holder.invoiceNo = (TextView) vi.findViewById(R.id.invoiceNo);
            holder.invoiceDate = (TextView) vi.findViewById(R.id.invoiceDate);
            holder.invoiceValue = (TextView) vi.findViewById(R.id.invoice_value);
            holder.remainingValue = (TextView) vi.findViewById(R.id.remaining_value);
            // Puts the invoice-number TextView in selected state, which a marquee-ellipsized
            // TextView needs in order to scroll.
            holder.invoiceNo.setSelected(true);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // A new formatter is built on every call with the minimum and maximum fraction digits both
        // set to 2. Amounts therefore always show two decimals in the default locale's style, for
        // example 1234.5 prints as 1,234.50 in an English locale.
        NumberFormat twoDigitDecimalFormat = NumberFormat.getNumberInstance();
        twoDigitDecimalFormat.setMinimumFractionDigits(2);
        twoDigitDecimalFormat.setMaximumFractionDigits(2);
        holder.invoiceNo.setText(itemList.get(position).InvoiceNo);
        holder.invoiceDate.setText(itemList.get(position).InvoiceDate);
        holder.invoiceValue.setText(twoDigitDecimalFormat.format(itemList.get(position).InvoiceValue));
        holder.remainingValue.setText(twoDigitDecimalFormat.format(itemList.get(position).Remaining));

        return vi;
    }

    /**
     * Clears the shared list and refreshes the view.
     */
    public void removeAll() {
        itemList.clear();
        notifyDataSetChanged();
    }
}
