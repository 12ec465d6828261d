/*
 * Keeps the data list. On each onCreateViewHolder it also keeps the parent and its Context, so a
 * subclass's onCreateHolder can inflate rows through getViewByRes. onBindViewHolder passes the
 * item at the bound position to onHolder. A null list counts as zero items.
 */
package com.xd.callshow.swing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 基础适配器：子类只需创建 ViewHolder 和绑定数据
 */
public abstract class ZXBaseRecAdapter<T, VH extends ZXBaseRecViewHolder> extends RecyclerView.Adapter<VH> {
    private List<T> list;
    private Context context;
    private ViewGroup parent;

    public ZXBaseRecAdapter(List<T> list) {
        this.list = list;
    }

    public Context getContext() {
        return context;
    }

    public abstract VH onCreateHolder();

    public abstract void onHolder(VH holder, T model, int position);

    /**
     * Inflates into the saved parent without attaching it. Valid only after onCreateViewHolder has
     * run, since context and parent are null before that.
     */
    public View getViewByRes(@LayoutRes int res) {
        return LayoutInflater.from(context).inflate(res, parent, false);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.parent = parent;
        this.context = parent.getContext();
        return onCreateHolder();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onHolder(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
