/*
 * Binds a sectioned list of account-book entries into two row layouts. Header rows show a day's
 * date, its week flag and its income and expenditure totals, while item rows show one entry's
 * name, remark, signed amount, category icon and a divider line. The section adapter chooses
 * convertHeader or convert for each WQHomeSection by its isHeader flag. The divider logic in
 * convert reads the shared data list, so the list must keep each header followed by that day's
 * entries.
 */
package com.xd.callshow.swing.ui.account

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.account.bean.WQHomeSection

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.bumptech.glide.Glide

class AccountMonthBillAapter(data: MutableList<WQHomeSection>) :
    BaseSectionQuickAdapter<WQHomeSection, BaseViewHolder>(R.layout.pb_section_header, R.layout.pb_item_sectio, data) {
    override fun convertHeader(helper: BaseViewHolder, item: WQHomeSection) {
        val dailyBillDetail = item.dailyBillDetail
        helper.getView<TextView>(R.id.secondary).setText(dailyBillDetail?.billDate)
        helper.getView<TextView>(R.id.tv_week).setText(dailyBillDetail?.weekFlag)
        val tv_income_money = helper.getView<TextView>(R.id.tv_income_money)
        // The total is checked as printed text, so the label is hidden only when it prints as "0",
        // "0.0" or "0.00"; for example, 12.5 shows "收入：12.5". GONE also removes the label's space
        // from the header.
        if(dailyBillDetail?.incomeAmount.toString()!="0.00"&&dailyBillDetail?.incomeAmount.toString()!="0"&&dailyBillDetail?.incomeAmount.toString()!="0.0"){
            tv_income_money.visibility = View.VISIBLE
            tv_income_money.setText("${"收入："}${dailyBillDetail?.incomeAmount.toString()}")
        }else{
            tv_income_money.visibility = View.GONE
        }
        val tv_move_money = helper.getView<TextView>(R.id.tv_move_money)
        // Expenditure follows the same text rule as income, with its own label.
        if(dailyBillDetail?.expenditureAmount.toString()!="0.00"&&dailyBillDetail?.expenditureAmount.toString()!="0"&&dailyBillDetail?.expenditureAmount.toString()!="0.0"){
            tv_move_money.visibility = View.VISIBLE
            tv_move_money.setText("${"支出："}${dailyBillDetail?.expenditureAmount.toString()}")
        }else{
            tv_move_money.visibility = View.GONE
        }
    }

    /**
     * The parameter is replaced by its userAccountBook entry, so every later use of item refers to
     * that entry.
     */
    override fun convert(holder: BaseViewHolder, item: WQHomeSection) {
        val item = item.userAccountBook
        holder.getView<TextView>(R.id.primary).setText(item?.billName)
        val tv_info = holder.getView<TextView>(R.id.tv_info)
        // The remark line is hidden when the remark is null or empty, so rows without a remark
        // collapse to one line.
        if(item?.remarks!=null&&item?.remarks!=""){
            tv_info.visibility = View.VISIBLE
            tv_info.setText(item?.remarks)
        }else{
            tv_info.visibility = View.GONE
        }

       // The amount is rebuilt as a BigDecimal from its text, and only entries typed "支出" get a
       // leading minus; an expenditure of 12.5 shows "-12.5" and an income of 12.5 shows "12.5".
       val passw = holder.getView<TextView>(R.id.passw)
        (if (item!!.billTypeName == "支出") {
            "-" + java.math.BigDecimal(item.billAmount.toString())
        } else {
            "" + java.math.BigDecimal(item.billAmount.toString())
        }).also { passw.text = it }


        // The divider shows under the last row of the whole list and under any entry whose next
        // row is a header. For data [H, A, B, H, C], A hides it, B shows it before the next day,
        // and C shows it as the final row.
        val view = holder.getView<View>(R.id.view_split_line)
        if(holder.adapterPosition==data.size-1){
            view.visibility = View.VISIBLE
        }else if(holder.adapterPosition+1 <data.size){
            if(data.get(holder.adapterPosition+1).isHeader ){//下个item是groupitem
                view.visibility = View.VISIBLE
            }else{
                view.visibility = View.GONE
            }
        }else{
            view.visibility = View.GONE
        }
        val iv = holder.getView<ImageView>(R.id.iv_img)
        // Any billName that no branch matches, including null, keeps this default icon.
        var reourcie: Int = R.drawable.pb_icon_money_other
        when(item?.billName){
            "餐饮"-> reourcie = R.drawable.pb_icon_money_eat
            "购物"-> reourcie = R.drawable.pb_icon_money_shouping
            "服饰"-> reourcie = R.drawable.pb_icon_money_fushi
            "宠物"-> reourcie = R.drawable.pb_icon_money_pet
            "彩票"-> reourcie = R.drawable.pb_icon_money_lottery
            "工资"-> reourcie = R.drawable.pb_icon_money_gongs
            "孩子"-> reourcie = R.drawable.pb_icon_money_baby
            "兼职"-> reourcie = R.drawable.pb_icon_money_parttime
            "礼金"-> if(item?.billTypeName == "支出"){
                // For "礼金", expenditure uses the given-gift icon and any other type uses the
                // received-gift icon.
                reourcie = R.drawable.pb_icon_money_cash_gift
            } else{
                reourcie = R.drawable.pb_icon_money_receive_gift
            }
            "理财"-> reourcie = R.drawable.pb_icon_money_financial
            "捐赠"-> reourcie = R.drawable.pb_icon_money_donate
            "交通"-> reourcie = R.drawable.pb_icon_money_traffic
            "居家"-> reourcie = R.drawable.pb_icon_money_home
            "零食"-> reourcie = R.drawable.pb_icon_money_snack
            "快递"-> reourcie = R.drawable.pb_icon_money_express
            "礼物"-> reourcie = R.drawable.pb_icon_money_getpresent
            "旅行"-> reourcie = R.drawable.pb_icon_money_gotravel
            "其他"->{
                // 只有支出类的"其他"有单独图标，收入类用默认图标
                if (item?.billTypeName == "支出"){
                    reourcie = R.drawable.pb_icon_money_pay_other
                }
            }
            "娱乐"-> reourcie = R.drawable.pb_icon_money_movie
            "办公"-> reourcie = R.drawable.pb_icon_money_work
            "汽车"-> reourcie = R.drawable.pb_icon_money_vehicle
            "亲友"-> reourcie = R.drawable.pb_icon_money_relatives
            "长辈"-> reourcie = R.drawable.pb_icon_money_elder
            "美容"-> reourcie = R.drawable.pb_icon_money_beauty
            "数码"-> reourcie = R.drawable.pb_icon_money_digital
            "运动"-> reourcie = R.drawable.pb_icon_money_sport
            "社交"-> reourcie = R.drawable.pb_icon_money_social
            "学习"-> reourcie = R.drawable.pb_icon_money_study
            "维修"-> reourcie = R.drawable.pb_icon_money_repair
            "水果"-> reourcie = R.drawable.pb_icon_money_fruit
            "通讯"-> reourcie = R.drawable.pb_icon_money_communication
            "医疗"-> reourcie = R.drawable.pb_icon_money_medical
            "烟酒"-> reourcie = R.drawable.pb_icon_money_smoke
            "住房"-> reourcie = R.drawable.pb_icon_money_housing
            "蔬菜"-> reourcie = R.drawable.pb_icon_money_vegetables
            "书籍"-> reourcie = R.drawable.pb_icon_money_book
            "日用"-> reourcie = R.drawable.pb_icon_money_daily
        }
        // Glide loads the chosen drawable resource id into the icon view using the adapter's
        // context.
        Glide.with(context).load(reourcie).into(iv)
        // This registers view_item as a clickable child, so the adapter's child-click listener
        // receives taps on it; it runs on every bind.
        addChildClickViewIds(R.id.view_item)
    }
}
