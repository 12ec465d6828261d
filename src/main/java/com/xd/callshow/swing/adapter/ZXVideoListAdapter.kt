/*
 * Binds online video entries to the item_video layout: a rounded preview image, a name and a check
 * mark. The check mark marks the video whose mapped path is stored under the "CallPhoneVideo" key
 * in MmkvUtil. While PermissionUtil reports missing permissions, each bind clears that key, so no
 * row shows as selected.
 */
package com.xd.callshow.swing.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.app.common.tools.permission.PermissionUtil
import com.app.media.core.transform.RoundCornerTransform
import com.app.media.core.download.DownloadUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.squareup.picasso.Picasso
import com.xd.callshow.swing.R
import com.xd.callshow.swing.model.VideoListBean
import com.xd.callshow.swing.util.MmkvUtil

class ZXVideoListAdapter : BaseQuickAdapter<VideoListBean.DataDTO, BaseViewHolder>(R.layout.item_video){
    override fun convert(holder: BaseViewHolder, item: VideoListBean.DataDTO) {
        val video_img = holder.getView<ImageView>(R.id.video_img)
        if (!TextUtils.isEmpty(item.pvurl)) {
            // The preview is loaded asynchronously from pvurl with 12 passed to
            // RoundCornerTransform, and only when pvurl is non-empty.
            Picasso.get().load(item.pvurl).transform(RoundCornerTransform(12)).into(video_img)
        }
        if (!TextUtils.isEmpty(item.nm)) {
            holder.setText(R.id.tv_name, item.nm)
        }
        // Runs on every bind, before the comparison below, so the cleared value is what that
        // comparison sees.
        if (!PermissionUtil.hasPermissions(context)){
            MmkvUtil.set("CallPhoneVideo","")
        }
        // the selected video is stored under its mapped path, not the raw url
        if(DownloadUtil.getVideoPath(item.url) == MmkvUtil.getString("CallPhoneVideo")){
            holder.setVisible(R.id.check_img,true)
        }else{
            holder.setVisible(R.id.check_img,false)
        }

    }
}
