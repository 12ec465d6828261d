/*
 * Binds each TimeItem to the time_item layout as a row showing its time value in seconds followed
 * by a suffix, plus a check icon. The icon shows the selected or unselected drawable according to
 * the item's isCheck flag.
 */
package com.xd.callshow.swing.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.callshow.swing.R
import com.xd.callshow.swing.model.TimeItem

class ZXTimeItemAdapter : BaseQuickAdapter<TimeItem, BaseViewHolder>(R.layout.time_item){
    override fun convert(holder: BaseViewHolder, item: TimeItem) {
        holder.setText(R.id.tv_time, "${item.time}s后")
        // Both branches set the icon, so a recycled row never keeps the previous item's check
        // state.
        if (item.isCheck){
            holder.setImageResource(R.id.check_state,R.drawable.permission_selected)
        }else{
            holder.setImageResource(R.id.check_state,R.drawable.permission_unselected)
        }
    }
}
