/*
 * Shows video entries as RecyclerView rows, each with a name, a thumbnail from a bitmap stored
 * under the video's download path, a marker when that path matches the stored CallPhoneVideo
 * value, and a selection checkbox. Binding a row both fills it and wires its click handlers, which
 * report to listeners set beforehand. Checkbox clicks write the selected state back into the
 * entry.
 */
package com.xd.callshow.swing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xd.callshow.swing.R;
import com.xd.callshow.swing.model.VideoListBean;
import com.xd.callshow.swing.util.MmkvUtil;

import java.util.List;

import com.app.common.tools.permission.PermissionUtil;
import com.app.media.core.transform.RoundedCornersCrop;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.app.media.core.download.DownloadUtil;
import vendor.media.common.util.storage.BitmapStore;

/**
 * When canEdit is true the checkboxes are hidden, and when false they are shown; only
 * onBindViewHolder reads the flag.
 */
public class ZXHistoryAdapter extends RecyclerView.Adapter {   public boolean canEdit = true;

    public Context context;


    /**
     * This is the caller's list itself, not a copy, so the rows and item count follow whatever
     * that list holds when the adapter refreshes.
     */
    public List<VideoListBean.DataDTO> mHistoryList;

    public OnCheckBoxClickListener mOnCheckBoxClickListener;
    public OnItemClickListener mOnItemClickListener;


    public ZXHistoryAdapter(Context context, List<VideoListBean.DataDTO> historyListTemp){
        this.context = context;
        this.mHistoryList = historyListTemp;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistorHolder(LayoutInflater.from(context).inflate(R.layout.item_history,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final HistorHolder historHolder = (HistorHolder) holder;
        VideoListBean.DataDTO historyBean = mHistoryList.get(position) ;

        // The row click listener is attached only if one was set before this row was bound; a
        // listener set later reaches a row only after it is rebound.
        if(mOnItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(holder.itemView,position);
                }
            });
        }

        if(canEdit){
            historHolder.cb_gouxuan_goods.setVisibility(View.GONE);
        }else{
            historHolder.cb_gouxuan_goods.setVisibility(View.VISIBLE);
        }
        // Without the permissions, the stored CallPhoneVideo value is overwritten, so the
        // current-call check below compares against the overwritten value.
        if (!PermissionUtil.hasPermissions(context)) {
            MmkvUtil.set("CallPhoneVideo","");

        }

        String keyVideo = DownloadUtil.getVideoPath(historyBean.getUrl());
        if (keyVideo.equals(MmkvUtil.getString("CallPhoneVideo"))){
            historHolder.iv_current_call.setVisibility(View.VISIBLE);
        }else {
            historHolder.iv_current_call.setVisibility(View.GONE);

        }
        historHolder.tv_name.setText(historyBean.getNm());
        // Cancels any Glide load still aimed at this recycled ImageView, so an earlier row's
        // thumbnail is neither left in place nor delivered late; if no bitmap is found below, the
        // image stays cleared.
        Glide.with(context).clear(historHolder.iv_image);
        try {
            Bitmap bitmap = BitmapStore.loadBitmap(DownloadUtil.getVideoPath(historyBean.getUrl()));
            if (bitmap!=null){
                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().load(bitmap);
                requestBuilder.transform(new RoundedCornersCrop(12));
                requestBuilder.into(historHolder.iv_image);
            }
        } catch (Exception e) {
            Log.e("HistoryAdapter", "file exception "+e.getMessage());
        }
        historHolder.cb_gouxuan_goods.setChecked(historyBean.isSelected());
        historHolder.cb_gouxuan_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time this runs, the click has already toggled the box, so isChecked is
                // the new state that gets stored into the entry before the callback.
                historyBean.setSelected(historHolder.cb_gouxuan_goods.isChecked());
                if(mOnCheckBoxClickListener != null){
                    //当点击条目中的checkbox时回调，此时接口定义了两个参数，第二个参数就把checkbox传递出去了
                    mOnCheckBoxClickListener.onItemClick(historyBean.getId(),historHolder.cb_gouxuan_goods);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mHistoryList.size();
    }


    public class HistorHolder extends RecyclerView.ViewHolder{
        public CheckBox cb_gouxuan_goods;
        public ImageView iv_image;
        public ImageView iv_current_call;
        public TextView tv_name;

        public HistorHolder(View itemView) {
            super(itemView);
            cb_gouxuan_goods = itemView.findViewById(R.id.cb_gouxuan_goods);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_current_call = itemView.findViewById(R.id.iv_current_call);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener listener){
        mOnCheckBoxClickListener = listener;
    }


    /**
     * Only stores the flag; rows already on screen change only when they are bound again.
     */
    public void setCanEdit(boolean b) {
        canEdit = b;
    }


    public interface OnItemClickListener{
        void onItemClick(View itemView, int position);
    }


    /**
     * Receives the entry id and the clicked checkbox, whose checked state already reflects the
     * click.
     */
    public interface OnCheckBoxClickListener{
        void onItemClick(String id, CheckBox checkBox);
    }

}
