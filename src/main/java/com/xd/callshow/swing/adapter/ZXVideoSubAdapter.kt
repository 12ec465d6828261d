/*
 * Binds sub-column entries to the item_video_bottom layout as a name label. A selected entry shows
 * its check icon and the tzzx_a text color, and an unselected one gets the default text color.
 * Items with an empty name are left untouched.
 */
package com.xd.callshow.swing.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.callshow.swing.R
import com.xd.callshow.swing.model.VideoSubBean

class ZXVideoSubAdapter : BaseQuickAdapter<VideoSubBean.DataDTO.ColsDTO, BaseViewHolder>(R.layout.item_video_bottom){
    override fun convert(holder: BaseViewHolder, item: VideoSubBean.DataDTO.ColsDTO) {
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_name, item.name)
            val check_video = holder.getView<ImageView>(R.id.check_video)
            if (item.isSelected){
                check_video.visibility = View.VISIBLE
                holder.setTextColor(R.id.tv_name,context.resources.getColor(R.color.tzzx_a))
            }else{
                // INVISIBLE rather than GONE keeps the icon's space, so the name does not shift
                // when selection changes.
                check_video.visibility = View.INVISIBLE
                holder.setTextColor(R.id.tv_name,context.resources.getColor(R.color.color_text))
            }
        }

    }
}
