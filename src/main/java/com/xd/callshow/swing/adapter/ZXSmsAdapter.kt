/*
 * Shows one string per row in the SMS content view, with no click handling of its own.
 */
package com.xd.callshow.swing.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.callshow.swing.R

class ZXSmsAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sms) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_sms_content, item)
    }
}
