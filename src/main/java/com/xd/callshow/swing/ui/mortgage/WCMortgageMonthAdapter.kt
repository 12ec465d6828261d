/*
 * Binds each WCMortgageMonth to a mortgage_month_item row, labelling it by one-based position and
 * showing every amount times 10000 with two decimals.
 */
package com.xd.callshow.swing.ui.mortgage

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.callshow.swing.R

class WCMortgageMonthAdapter : BaseQuickAdapter<WCMortgageMonth, BaseViewHolder>(R.layout.mortgage_month_item) {
    @SuppressLint("DefaultLocale")
    override fun convert(holder: BaseViewHolder, item: WCMortgageMonth) {
        // adapterPosition 0 is shown as period 1.
        holder.setText(R.id.month,"第"+(holder.adapterPosition+1)+"期")
        // Multiplying by 10000 turns 0.35 into "3500.00"; the default locale decides the decimal
        // separator.
        holder.setText(R.id.monthpayment,String.format("%.2f",item.monthlyPayment*10000))
        holder.setText(R.id.monthpayment_benjin,String.format("%.2f",item.principal*10000))
        holder.setText(R.id.monthpayment_lixi,String.format("%.2f",item.interest*10000))
        holder.setText(R.id.monthpayment_roudai,String.format("%.2f",item.remainingLoan*10000))

    }

}
