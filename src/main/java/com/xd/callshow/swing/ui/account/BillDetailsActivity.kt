/*
 * Shows one locally stored bill, lets the user edit it, and deletes it from the saved bill list.
 * initView reads the bill's fields from the launching intent into the activity's var fields.
 * refreshData then copies those fields into the text views and calls setColor for the icon and
 * header colour. Editing starts AppendBillActivity with request code 100 and the same fields, and
 * onActivityResult reads the edited bill back into the fields and refreshes. Deleting is confirmed
 * through DeleteBillDialog, then rewrites the "billInfoList" entry in SharedPreUtils with the bill
 * removed and its day and month totals lowered.
 */
package com.xd.callshow.swing.ui.account

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.umeng.analytics.MobclickAgent
import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.account.bean.WQLocalBillInfo
import com.xd.callshow.swing.ui.account.bean.WQSingleBillBean
import com.xd.callshow.swing.ui.account.util.SharedPreUtils
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.ToastUtils

import java.math.BigDecimal

import org.jetbrains.anko.backgroundColorResource

class BillDetailsActivity : BaseZXActivity() {

    override fun setLayoutId(): Int {
        // Layout resource id given as a raw integer; every view looked up below through R.id has
        // to exist in that layout.
        return 2131427357
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val tvEditor = findViewById<TextView>(R.id.tv_editor)
        // The edit handler passes every current field to AppendBillActivity with isAppend set to
        // 2, and the result comes back to onActivityResult under request code 100, so these fields
        // must hold the bill loaded in initView or the last edit.
        RxUtils.doubleClick(tvEditor, object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@BillDetailsActivity,"editBill")
                val intent = Intent(this@BillDetailsActivity, AppendBillActivity::class.java)
                intent.putExtra("isAppend", 2)
                intent.putExtra("billId", billId)
                intent.putExtra("dailyBillId", dailyBillId)
                intent.putExtra("billTypeName", billTypeName)
                intent.putExtra("billName", billName)
                intent.putExtra("billAmount", billAmount)
                intent.putExtra("billDate", billDate)
                intent.putExtra("remarks", remarks)
                intent.putExtra("chooseMonth", chooseMonth)
                startActivityForResult(intent, 100)
            }

        })

        val tvDelete = findViewById<TextView>(R.id.tv_delete)
        RxUtils.doubleClick(tvDelete, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Nothing is changed until the user confirms; delete() below runs only from the
                // dialog's confirm button.
                val deleteBillDialog = DeleteBillDialog(this@BillDetailsActivity)
                deleteBillDialog.setOnDeleteClickListence(object : DeleteBillDialog.OnDeleteClickListence {
                    override fun delete() {
                        MobclickAgent.onEvent(this@BillDetailsActivity,"deleteBill")
                        // Reads the whole stored list of months; if nothing is stored under
                        // "billInfoList", delete() does nothing at all, with no toast, and the
                        // screen stays open.
                        val billInfoList: List<WQLocalBillInfo>? = SharedPreUtils.getInstance().getDataList("billInfoList")
                        // isDelete stops every loop from matching again once one bill is removed,
                        // so with duplicate ids only the first match in month, day and then bill
                        // order is deleted.
                        var isDelete = false
                        if (billInfoList != null) {
                            // Remove the bill from its month and day, and take its amount off both totals
                            for (billInfo in billInfoList) {
                                // The month is found by comparing chooseMonth with the stored date
                                // string; the !! below throw if a matching month has no bill bean
                                // or day list, or a matching day has no bill list.
                                if (chooseMonth == billInfo.date && !isDelete) {
                                    val jzBillBean = billInfo.jzHomeBillBean!!
                                    val dailyBillDetails = jzBillBean.dailyBillDetailList!!
                                    for (dailyBillDetail in dailyBillDetails) {
                                        if (dailyBillDetail.id == dailyBillId && !isDelete) {
                                            val userAccountBooks = dailyBillDetail.userAccountBooks!!
                                            for (userAccountBook in userAccountBooks) {
                                                if (userAccountBook.id == billId && !isDelete) {
                                                    // Only the exact string "收入" counts as income; any
                                                    // other type name is taken off the expenditure
                                                    // totals instead.
                                                    if (billTypeName == "收入") {
                                                        // Amounts are kept as decimal strings and subtracted
                                                        // with BigDecimal, so there is no float rounding: a
                                                        // day income of "120.50" minus a bill of "20.50" is
                                                        // stored as "100.00", and the month's
                                                        // totalIncomeAmount drops by the same 20.50. A
                                                        // non-numeric string makes the BigDecimal
                                                        // constructor throw.
                                                        var totalIncome = BigDecimal(dailyBillDetail.incomeAmount)
                                                        val decimal = BigDecimal(billAmount)
                                                        totalIncome = totalIncome.subtract(decimal)
                                                        dailyBillDetail.incomeAmount = totalIncome.toString()

                                                        var allIncome = BigDecimal(jzBillBean.totalIncomeAmount)
                                                        allIncome = allIncome.subtract(decimal)
                                                        jzBillBean.totalIncomeAmount = allIncome.toString()
                                                    } else {
                                                        var totalExpend =
                                                            BigDecimal(dailyBillDetail.expenditureAmount)
                                                        val decimal = BigDecimal(billAmount)
                                                        totalExpend = totalExpend.subtract(decimal)
                                                        dailyBillDetail.expenditureAmount = totalExpend.toString()

                                                        var allExpend =
                                                            BigDecimal(jzBillBean.totalExpenditureAmount)
                                                        allExpend = allExpend.subtract(decimal)
                                                        jzBillBean.totalExpenditureAmount = allExpend.toString()
                                                    }
                                                    // The removal inside the for-each is followed at
                                                    // once by break, so the iterator is never advanced
                                                    // after the list has changed.
                                                    userAccountBooks.remove(userAccountBook)
                                                    isDelete = true
                                                    break
                                                }
                                            }
                                            // A day left with no bills is dropped from its month,
                                            // and the break leaves the day loop straight after
                                            // that removal for the same iterator reason. This
                                            // check also runs for the matching day when no bill id
                                            // matched.
                                            if (userAccountBooks.size == 0) {
                                                dailyBillDetails.remove(dailyBillDetail)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            // The list, changed in place, is written back whole under the same
                            // key. The toast and finish() follow whenever a list was read, whether
                            // or not a bill was actually found.
                            SharedPreUtils.getInstance().setDataList("billInfoList", billInfoList)
                            ToastUtils.showLong("删除成功")
                            finish()
                        }
                    }

                })
                deleteBillDialog.show()
            }

        })
    }

    /**
     * Holds the bill currently shown. The fields are filled from the launching intent, replaced
     * after an edit, and read by the edit and delete handlers. chooseMonth must equal the stored
     * month's date string, or delete finds nothing.
     */
    var chooseMonth = ""
    var billId: Long = 0
    var billTypeName = ""
    var billName: String? = null
    var billAmount = ""
    var billDate: String? = null
    var remarks: String? = null
    var dailyBillId: Long = 0

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this,"billDetails")
        // billTypeName and billAmount are required, and the !! throw if either extra is missing.
        // Missing ids default to 0, and a missing chooseMonth keeps the empty string.
        billId = intent.getLongExtra("billId", 0)
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)
        val tempChooseMonth = intent.getStringExtra("chooseMonth")
        if (tempChooseMonth != null) {
            chooseMonth = tempChooseMonth
        }
        refreshData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result under request code 100 that carries data is taken as the edited bill,
        // whatever its result code. The cast throws if "singleBillBean" is absent or has another
        // type.
        if (requestCode == 100 && data != null) {
            val bean = data.getSerializableExtra("singleBillBean") as WQSingleBillBean
            val billType = bean.billType
            // Only billType 1 maps to "收入"; null or any other value, such as 2, shows as "支出".
            // These are the same strings that the delete branch and setColor compare against.
            billTypeName = if (billType == null || billType != 1) "支出" else "收入"
            billId = bean.id!!
            // The day id and month fall back to the current values when the result omits them, so
            // a later delete still searches in the right place. bean.id!! throws if the returned
            // bean has no id.
            dailyBillId = data.getLongExtra("dailyBillId", dailyBillId)
            chooseMonth = data.getStringExtra("chooseMonth") ?: chooseMonth
            billName = bean.billName
            billAmount = bean.billAmount.toString()
            billDate = bean.billDate
            remarks = bean.remarks
            refreshData()
        }
    }

    /**
     * Copies the fields into the views. billName!! throws when the bill has no name, so a missing
     * "billName" extra fails here.
     */
    fun refreshData() {
        val tvTypeName = findViewById<TextView>(R.id.tv_type_name)
        tvTypeName.text = billTypeName
        val tvBillName = findViewById<TextView>(R.id.tv_bill_name)
        tvBillName.text = billName
        val tvAmount = findViewById<TextView>(R.id.tv_amount)
        tvAmount.text = billAmount
        val tvTime = findViewById<TextView>(R.id.tv_time)
        tvTime.text = billDate
        val tvRemark = findViewById<TextView>(R.id.tv_remarks)
        tvRemark.text = remarks
        setColor(billName!!, billTypeName)
    }

    // Picks the category icon and the title background colour for the bill
    fun setColor(billName: String, billTypeName: String) {
        // These are the defaults when no case overrides them. The "其他" expense case keeps the
        // default icon with another colour, and the else branch also keeps the default icon but
        // sets a different colour.
        var typeRes = 2131492908
        var colorRes = 2131034194
        // Matching uses the exact category name. "其他" and "礼金" are the only cases that also check
        // billTypeName, giving a different icon and colour for "支出" than for other types.
        when (billName) {
            "其他" -> {
                if (billTypeName == "支出") {
                    colorRes = 2131034174
                } else {
                    typeRes = 2131492929
                    colorRes = 2131034193
                }
            }
            "交通" -> {
                typeRes = 2131492937
                colorRes = 2131034168
            }
            "住房" -> {
                typeRes = 2131493052
                colorRes = 2131034194
            }
            "通讯" -> {
                typeRes = 2131493024
                colorRes = 2131034191
            }
            "礼金" -> {
                if (billTypeName == "支出") {
                    typeRes = 2131492906
                    colorRes = 2131034197
                } else {
                    typeRes = 2131492927
                    colorRes = 2131034168
                }
            }
            "礼物" -> {
                typeRes = 2131492949
                colorRes = 2131034174
            }
            "餐饮" -> {
                typeRes = 2131492901
                colorRes = 2131034197
            }
            "医疗" -> {
                typeRes = 2131493042
                colorRes = 2131034169
            }
            "日用" -> {
                typeRes = 2131492998
                colorRes = 2131034174
            }
            "水果" -> {
                typeRes = 2131493005
                colorRes = 2131034194
            }
            "蔬菜" -> {
                typeRes = 2131493000
                colorRes = 2131034193
            }
            "汽车" -> {
                typeRes = 2131492986
                colorRes = 2131034185
            }
            "数码" -> {
                typeRes = 2131493012
                colorRes = 2131034174
            }
            "烟酒" -> {
                typeRes = 2131493044
                colorRes = 2131034197
            }
            "运动" -> {
                typeRes = 2131493039
                colorRes = 2131034169
            }
            "维修" -> {
                typeRes = 2131493035
                colorRes = 2131034169
            }
            "美容" -> {
                typeRes = 2131492971
                colorRes = 2131034197
            }
            "服饰" -> {
                typeRes = 2131492910
                colorRes = 2131034168
            }
            "旅行" -> {
                typeRes = 2131492951
                colorRes = 2131034168
            }
            "学习" -> {
                typeRes = 2131493037
                colorRes = 2131034194
            }
            "社交" -> {
                typeRes = 2131493010
                colorRes = 2131034191
            }
            "购物" -> {
                typeRes = 2131492912
                colorRes = 2131034191
            }
            "居家" -> {
                typeRes = 2131492935
                colorRes = 2131034185
            }
            "快递" -> {
                typeRes = 2131492941
                colorRes = 2131034197
            }
            "娱乐" -> {
                typeRes = 2131493047
                colorRes = 2131034174
            }
            "工资" -> {
                typeRes = 2131492915
                colorRes = 2131034197
            }
            "兼职" -> {
                typeRes = 2131492931
                colorRes = 2131034174
            }
            "理财" -> {
                typeRes = 2131492943
                colorRes = 2131034191
            }
            "亲友" -> {
                typeRes = 2131492988
                colorRes = 2131034185
            }
            "书籍" -> {
                typeRes = 2131493008
                colorRes = 2131034193
            }
            "办公" -> {
                typeRes = 2131492889
                colorRes = 2131034191
            }
            "孩子" -> {
                typeRes = 2131492926
                colorRes = 2131034169
            }
            "宠物" -> {
                typeRes = 2131492899
                colorRes = 2131034168
            }
            "捐赠" -> {
                typeRes = 2131492938
                colorRes = 2131034193
            }
            "长辈" -> {
                typeRes = 2131493050
                colorRes = 2131034193
            }
            "零食" -> {
                typeRes = 2131492947
                colorRes = 2131034185
            }
            else -> {
                colorRes = 2131034169
            }
        }
        // Glide loads the chosen drawable resource id into the type icon, and the header colour is
        // set through Anko's backgroundColorResource property.
        Glide.with(this)
            .load(typeRes)
            .into(findViewById<ImageView>(R.id.iv_type))
        val rlTitle = findViewById<RelativeLayout>(R.id.rl_title)
        rlTitle.backgroundColorResource = colorRes
    }
}
