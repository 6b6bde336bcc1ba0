/*
 * Fills a grid with one cell per order item, showing the SKU title, available stock, ordered
 * pieces and suggested quantity. Each cell is sized to a fixed fraction of the screen width. On
 * every getView call, two database lookups decide whether to show the promo tag and which image
 * file to load for the SKU. Recycled cells reuse their ViewHolder, and every field is set on each
 * call, so no value is left over from a previous item.
 */
package com.renrolix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.application.R;
import com.renrolix.database.DatabasePromotionQuery;
import com.renrolix.database.DatabaseStockQuery;
import com.renrolix.entities.OrderItem;
import com.renrolix.entities.SKU;
import com.renrolix.util.Util;

import java.util.ArrayList;

public class SkuListAdapter extends BaseAdapter {

    private final ArrayList<OrderItem> orderItems;
    private final Context context;

    /**
     * Despite the parameter name this is the order-item list, kept by reference and not copied.
     */
    public SkuListAdapter(Context context, ArrayList<OrderItem> skus) {
        this.context = context;
        this.orderItems = skus;
    }

    @Override
    public int getCount() {
        return orderItems.size();
    }

    @Override
    public OrderItem getItem(int position) {
        return orderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        SKU sku = orderItems.get(position).sku;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.grid_item_sku, null);
            // Width is the screen width divided by 3.7 and truncated; a width of 1080 gives 291
            // pixels.
            view.setLayoutParams(new AbsListView.LayoutParams((int) (Util.SCREEN_WIDTH / 3.7), ViewGroup.LayoutParams.WRAP_CONTENT));

            holder = new ViewHolder();

            holder.brandName = view.findViewById(R.id.outlet_name);
            holder.tvAvailablePieces = view.findViewById(R.id.tvAvailablePieces);
            holder.tvOrderPieces = view.findViewById(R.id.tvOrderPieces);
            holder.tvPromo = view.findViewById(R.id.tvPromo);
            holder.tvSuggested = view.findViewById(R.id.tvSuggested);
            holder.imgSkuImage = view.findViewById(R.id.imgSkuImage);
            view.setTag(holder);

        } else holder = (ViewHolder) view.getTag();

        // Any count above zero shows the tag. Visibility is set both ways so a recycled cell does
        // not keep another SKU's tag.
        final boolean promo = DatabasePromotionQuery.getCountPromotionSKU(context, sku.skuId) > 0;

        if (promo) {
            holder.tvPromo.setVisibility(View.VISIBLE);
        } else {
            holder.tvPromo.setVisibility(View.GONE);
        }

        holder.brandName.setText(sku.title);
        holder.tvAvailablePieces.setText(String.valueOf(sku.stockAvailable));
        holder.tvOrderPieces.setText(String.valueOf(orderItems.get(position).soldPieces));
        holder.tvSuggested.setText(String.valueOf(orderItems.get(position).Suggested));
        String image = DatabaseStockQuery.getSkuImage(context, sku.skuId);

        // A null or empty path clears the image. decodeFile returns null for an unreadable file,
        // which also leaves the image empty.
        if (image != null && !image.isEmpty()) {
            //use image path
            Bitmap bmImg = BitmapFactory.decodeFile(image);
            holder.imgSkuImage.setImageBitmap(bmImg);
        } else {
            // Clearing is needed because a recycled cell would otherwise still show the previous
            // SKU's picture.
            holder.imgSkuImage.setImageBitmap(null);
        }


        return view;
    }

    public static class ViewHolder {
        public TextView brandName;
        public ImageView imgSkuImage;
        public TextView tvAvailablePieces;
        public TextView tvOrderPieces;
        public TextView tvPromo;
        public TextView tvSuggested;

    }
}
