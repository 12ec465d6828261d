/*
 * Plain RecyclerView holder wrapping one row view; ZXBaseRecAdapter requires its holders to be of
 * this type.
 */
package com.xd.callshow.swing.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ZXBaseRecViewHolder extends RecyclerView.ViewHolder {
    public ZXBaseRecViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
