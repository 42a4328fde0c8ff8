/*
 * Plain holder for a header or footer view; BaseAdapter checks for this type to give such views
 * full span.
 */
package com.brarivik.swiferdount.base.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HeadHolder extends RecyclerView.ViewHolder {
    public HeadHolder(@NonNull View itemView) {
        super(itemView);
    }
}
