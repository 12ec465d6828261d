/*
 * Shows each sub-category name in the selected or normal color, depending on isSelected. The
 * indicator shows only for selected rows; INVISIBLE rather than GONE keeps its space, so the
 * labels do not shift.
 */
package com.xd.callshow.swing.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.callshow.swing.R
import com.xd.callshow.swing.model.ColumnSutBean

/**
 * 铃声二级分类标签
 */
class ZXColumnSubAdapter : BaseQuickAdapter<ColumnSutBean.Data.Col, BaseViewHolder>(R.layout.zx_item_ring_sub) {
    override fun convert(holder: BaseViewHolder, item: ColumnSutBean.Data.Col) {
        holder.setText(R.id.tv_name, item.name)
        holder.setTextColor(R.id.tv_name, context.resources.getColor(if (item.isSelected) R.color.ring_text_sel else R.color.ring_text))
        holder.getView<View>(R.id.v_indicator).visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
    }
}
