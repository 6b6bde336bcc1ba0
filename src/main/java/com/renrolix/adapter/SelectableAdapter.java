package com.renrolix.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list adapters whose rows the user picks.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
