/*
 * Binds on-device videos (VideoInfo) to the same item_video layout as the online list. Each row
 * gets a MediaStore thumbnail, a seconds label built from the duration, and a check mark. The
 * check mark is shown when the item's content URI string equals the value stored under
 * "CallPhoneVideo". Local videos are therefore matched by URI string, while the online adapter
 * matches by mapped file path. Missing permissions clear that key on each bind.
 */
package com.xd.callshow.swing.adapter

import android.graphics.Bitmap
import android.provider.MediaStore
import android.widget.ImageView

import com.app.common.tools.permission.PermissionUtil
import com.app.media.core.transform.RoundedCornersCrop
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.callshow.swing.R
import com.xd.callshow.swing.model.VideoInfo
import com.xd.callshow.swing.util.MmkvUtil

class ZXVideoLocalListAdapter : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_video){
    override fun convert(holder: BaseViewHolder, item: VideoInfo) {
        // The thumbnail is fetched synchronously during binding, and item.id!! throws if id is
        // null while contentUri is set.
        if (item.contentUri != null) {
            // Load the thumbnail using MediaStore.Video.Thumbnails.getThumbnail
            val thumbnail: Bitmap? = MediaStore.Video.Thumbnails.getThumbnail(
                context.getContentResolver(), item.id!!,
                MediaStore.Video.Thumbnails.MINI_KIND,
                null
            )

            // Set thumbnail to ImageView
            if (thumbnail != null) {
                val video_img = holder.getView<ImageView>(R.id.video_img)
                Glide.with(context).load(thumbnail).transform(RoundedCornersCrop(12)).into(video_img)
            }
        }
        // Duration is taken as milliseconds: whole seconds modulo 60, e.g. 8500 -> 8 -> "00:08"
        // and 75000 -> 75 % 60 = 15 -> "00:15".
        val videoLength = item!!.duration / 1000 % 60
        // Single-digit values get a leading zero so the label always has two second digits.
        if (videoLength < 10) {
            holder.setText(R.id.tv_name, "00:0$videoLength")
        } else {
            holder.setText(R.id.tv_name, "00:$videoLength")
        }
        if (!PermissionUtil.hasPermissions(context)){
            MmkvUtil.set("CallPhoneVideo","")
        }
        if(item.contentUri.toString().equals(MmkvUtil.getString("CallPhoneVideo"))){
            holder.setVisible(R.id.check_img,true)
        }else{
            holder.setVisible(R.id.check_img,false)
        }

    }
}
