/*
 * Lets the user enter a new bill or edit an existing one, using a category grid, a date picker, a
 * remarks field and an on-screen keypad that builds an amount string in tv_amount. The keypad
 * handlers (appendNumber, dotInput, the plus and minus keys and calculateNumber) work only on that
 * string, and the plus and minus keys evaluate any pending operation before adding a new operator.
 * Bills are stored as a list of WQLocalBillInfo months under the "billInfoList" key of
 * SharedPreUtils; each month holds daily details, and each day holds account-book entries, with
 * totals kept as decimal strings at both month and day level. On save, a new bill goes through
 * appendMonthBillDate; an edited bill either has its totals adjusted in place or, if its date
 * changed, is removed and added again. The "isAppend" intent extra read in initView picks the
 * mode, and an edit reports back to the caller through setResult.
 */
package com.xd.callshow.swing.ui.account

import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.RadioButton

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.umeng.analytics.MobclickAgent
import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.account.bean.WQHomeBillBean
import com.xd.callshow.swing.ui.account.bean.WQLocalBillInfo
import com.xd.callshow.swing.ui.account.bean.WQSingleBillBean
import com.xd.callshow.swing.ui.account.util.SharedPreUtils
import com.xd.callshow.swing.ui.account.view.AndroidBugInputBoxAndSoftKeyboard
import com.xd.callshow.swing.ui.account.view.MultiLineRadioGroup
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.util.DateUtil
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.xd.callshow.swing.util.ToastUtils

import kotlinx.android.synthetic.main.activity_append_bill.*

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Covers deprecated platform calls used below, namely Resources.getColor(int) in the picker setup
 * and Display.getMetrics in initView.
 */
@Suppress("DEPRECATION")
class AppendBillActivity: BaseZXActivity(){

    //记账类型  1.收入 2.支出
    var billType = 2
    //记账名称
    var billName: String? = null
    //当前选中的类型按钮ID
    var chooseCheckedId = -1
    //记账时间
    var billDate : String? = null
    //是否是新增账单 1.新增 2.修改
    var isAppend = 1
    //账单ID
    var billId:Long = 0
    //账单日期ID
    var billDateId:Long = 0
    //修改前的账单日期
    var billOldDate : String? = null
    //修改前选择的月份
    var chooseMonth : String? = null
    //是否第一次编辑金额
    var isFistEdit = true
    //每日账单明细ID
    var dailyBillId : Long = 0

    /**
     * Display height in pixels, filled once in initView; half of it is the scroll step used to
     * bring lower rows of the expense category grid into view.
     */
    var screenHeight : Int = 0

    /**
     * Starts in the expense tab with today's date and the details panel hidden. In edit mode
     * (isAppend 2) it then fills the fields from intent extras, hides the other type's tab,
     * preselects the stored category and opens the details panel straight away, because no
     * category click happens.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this,rl_title);

        // The callback acts only while the details panel is shown: ll_bottom is hidden while the
        // soft keyboard is reported shown and restored when it goes away, and the remarks cursor
        // follows the same state.
        AndroidBugInputBoxAndSoftKeyboard.assistActivity(this,true, object :
            AndroidBugInputBoxAndSoftKeyboard.OnChangeListener {
            override fun showChange(isShow: Boolean) {
                if(ll_append_bill_info.visibility == View.VISIBLE){
                    if(isShow){
                        ll_bottom.visibility = View.GONE
                        et_remarks.isCursorVisible = true
                    }else{
                        ll_bottom.visibility = View.VISIBLE
                        et_remarks.isCursorVisible = false
                    }
                }
            }
        })

        // Read once; the category branches below scroll by half of this height.
        var dm = DisplayMetrics()
        getWindowManager().getDefaultDisplay().getMetrics(dm)
        screenHeight = dm.heightPixels;

        // Default visual state for the expense tab: its indicator is visible, its label is bold,
        // its category group is shown and the other group is gone.
        view_expend.visibility = View.VISIBLE
        view_income.visibility = View.INVISIBLE
        tv_expend.typeface = Typeface.DEFAULT_BOLD
        tv_income.typeface = Typeface.DEFAULT
        mrg_expend.visibility = View.VISIBLE
        mrg_income.visibility = View.GONE
        ll_append_bill_info.visibility = View.GONE
        //获取日期
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val cal = Calendar.getInstance()
        val date = cal.time
        tv_time.text = dateFormat.format(date)
        billDate = dateFormat.format(date)

        // 1 adds a new bill and is the default when the extra is absent; 2 edits the bill located
        // by the id extras read below.
        isAppend = intent.getIntExtra("isAppend",1)

        billId = intent.getLongExtra("billId",0)

        billDateId = intent.getLongExtra("billDateId",0)

        // Edit mode. billOldDate keeps the original date so that the finish handler can tell
        // whether the bill stays in its day or must move to another one.
        if(isAppend == 2){
            // chooseMonth is compared with WQLocalBillInfo.date on save to find the month that
            // currently holds the bill; it stays null if the extra is missing.
            var mMonth = intent.getStringExtra("chooseMonth")
            if(mMonth != null){
                chooseMonth = mMonth
            }
            billName = intent.getStringExtra("billName")
            // The stored amount is shown as is; isFistEdit makes the first digit or dot tap
            // replace it instead of appending to it.
            var billAmount = intent.getStringExtra("billAmount")
            tv_amount.text = billAmount
            billDate = intent.getStringExtra("billDate")
            billOldDate = billDate
            tv_time.text = billDate
            var remarks = intent.getStringExtra("remarks")
            et_remarks.setText(remarks)
            var billTypeName = intent.getStringExtra("billTypeName")
            // Id of the daily detail inside that month that holds the bill; together with billId
            // it locates the entry on save.
            dailyBillId = intent.getLongExtra("dailyBillId",0)

            // Any type name other than "支出" is handled as income in the else branch.
            if(billTypeName == "支出"){
                billType = 2
                // Hiding the income tab keeps the bill's type fixed while editing.
                ll_income.visibility = View.GONE
                view_expend.visibility = View.GONE
                view_income.visibility = View.INVISIBLE
                tv_expend.typeface = Typeface.DEFAULT_BOLD
                tv_income.typeface = Typeface.DEFAULT
                mrg_expend.visibility = View.VISIBLE
                mrg_income.visibility = View.GONE
                //未匹配到时默认选中餐饮
                var checkedId = R.id.rb_catering
                // Maps the stored category name back to its button. The mrg_expend listener
                // produces the same names from the same ids, so the two tables must stay in step.
                // Categories lower in the grid also scroll: scrollToShow jumps to the bottom, and
                // the postDelayed branches scroll down by half a screen 300 ms later.
                when(billName){
                    "餐饮"->{
                        checkedId = R.id.rb_catering
                    }
                    "日用"->{
                        checkedId = R.id.rb_daily
                    }
                    "交通"->{
                        checkedId = R.id.rb_traffic
                    }
                    "长辈"->{
                        checkedId = R.id.rb_elder
                    }
                    "孩子"->{
                        checkedId = R.id.rb_child
                    }
                    "服饰"->{
                        checkedId = R.id.rb_clothing
                    }
                    "通讯"->{
                        checkedId = R.id.rb_comm
                    }
                    "零食"->{
                        checkedId = R.id.rb_snack
                    }
                    "居家"->{
                        checkedId = R.id.rb_home
                    }
                    "住房"->{
                        checkedId = R.id.rb_house
                    }
                    "水果"->{
                        checkedId = R.id.rb_fruit
                    }
                    "美容"->{
                        checkedId = R.id.rb_beauty
                    }
                    "蔬菜"->{
                        checkedId = R.id.rb_vegetable
                    }
                    "礼物"->{
                        checkedId = R.id.rb_gift
                        scrollToShow()
                    }
                    "社交"->{
                        checkedId = R.id.rb_social
                        // A relative scrollBy, posted with a 300 ms delay; the mrg_expend listener
                        // uses an absolute scrollTo for the same kind of row.
                        scroll.postDelayed(Runnable {
                            scroll.scrollBy(0,screenHeight/2)
                        },300)
                    }
                    "书籍"->{
                        checkedId = R.id.rb_book
                        scrollToShow()
                    }
                    "学习"->{
                        checkedId = R.id.rb_learning
                        scrollToShow()
                    }
                    "快递"->{
                        checkedId = R.id.rb_express
                        scrollToShow()
                    }
                    "宠物"->{
                        checkedId = R.id.rb_pet
                        scrollToShow()
                    }
                    "运动"->{
                        checkedId = R.id.rb_sport
                    }
                    "医疗"->{
                        checkedId = R.id.rb_medical
                        scrollToShow()
                    }
                    "数码"->{
                        checkedId = R.id.rb_option
                        scroll.postDelayed(Runnable {
                            scroll.scrollBy(0,screenHeight/2)
                        },300)
                    }
                    "烟酒"->{
                        checkedId = R.id.rb_alcohol
                        scroll.postDelayed(Runnable {
                            scroll.scrollBy(0,screenHeight/2)
                        },300)
                    }
                    "维修"->{
                        checkedId = R.id.rb_maintain
                        scrollToShow()
                    }
                    "办公"->{
                        checkedId = R.id.rb_office
                        scrollToShow()
                    }
                    "汽车"->{
                        checkedId = R.id.rb_car
                        scrollToShow()
                    }
                    "亲友"->{
                        // The next entries use raw numeric view ids instead of R.id names. Each
                        // must equal the id that the mrg_expend listener maps back to the same
                        // name, or an edited bill would preselect a different button than the one
                        // that names it.
                        checkedId = 2131231263
                        scrollToShow()
                    }
                    "其他"->{
                        checkedId = 2131231243
                        scrollToShow()
                    }
                    "娱乐"->{
                        checkedId = 2131231280
                    }
                    "捐赠"->{
                        checkedId = 2131231254
                        scrollToShow()
                    }
                    "旅行"->{
                        checkedId = 2131231259
                        scroll.postDelayed(Runnable {
                            scroll.scrollBy(0,screenHeight/2)
                        },300)
                    }
                    "礼金"->{
                        checkedId = 2131231242
                        scrollToShow()
                    }
                    "购物"->{
                        checkedId = 2131231245
                    }
                }
                // Checks the button and records it both in chooseCheckedId and in the group's
                // mCheckedId field; the tab handlers in initData read these to know which button
                // to uncheck.
                var radioButton = findViewById<RadioButton>(checkedId)
                radioButton.isChecked = true
                chooseCheckedId = checkedId
                mrg_expend.mCheckedId = checkedId
            }else{
                billType = 1
                // Hiding the expense tab keeps an income bill's type fixed while editing.
                ll_expend.visibility = View.GONE
                view_expend.visibility = View.INVISIBLE
                view_income.visibility = View.GONE
                tv_expend.typeface = Typeface.DEFAULT
                tv_income.typeface = Typeface.DEFAULT_BOLD
                mrg_expend.visibility = View.GONE
                mrg_income.visibility = View.VISIBLE
                //未匹配到时默认选中工资
                var checkedId = R.id.rb_salary
                // "礼金" and "其他" appear in both tables, so the bill's type, not its name alone,
                // decides which group's button gets picked.
                when(billName){
                    "工资"->{
                        checkedId = R.id.rb_salary
                    }
                    "礼金"->{
                        checkedId = R.id.rb_honorarium
                    }
                    "理财"->{
                        checkedId = R.id.rb_managing
                    }
                    "兼职"->{
                        checkedId = R.id.rb_parttime
                    }
                    "其他"->{
                        checkedId = R.id.rb_income_other
                    }
                }
                // Same recording as in the expense branch, on the income group.
                var radioButton = findViewById<RadioButton>(checkedId)
                radioButton.isChecked = true
                chooseCheckedId = checkedId
                mrg_income.mCheckedId = checkedId
            }
            // Shown directly because in edit mode no category click opens the panel.
            ll_append_bill_info.visibility = View.VISIBLE
        }
    }

    /**
     * Wires every handler: the type tabs, both category groups, the date field, the keypad keys,
     * the finish key and the clear key. These handlers share the billType, billName, billDate,
     * chooseCheckedId and isFistEdit fields.
     */
    override fun initData() {
         iv_back.setOnClickListener {
             finish()
         }

        // Expense tab. In add mode switching resets the form: the previously chosen category is
        // unchecked, both groups' mCheckedId go to -1, the details panel hides, name and remarks
        // clear, the amount goes back to "0" and the date back to today. In edit mode only the
        // visual switch at the end runs.
        ll_expend.setOnClickListener {
            MobclickAgent.onEvent(this, "expend")
            if(isAppend == 2){

            }else{
                billType = 2
                if(mrg_income.mCheckedId != -1){
                    // The button to uncheck comes from chooseCheckedId, which is the last category
                    // picked in either group.
                    var radioButton = findViewById<RadioButton>(chooseCheckedId)
                    radioButton.isChecked = false;
                    mrg_income.mCheckedId = -1
                    mrg_expend.mCheckedId = -1
                }
                ll_append_bill_info.visibility = View.GONE
                // billName is emptied so that a save cannot reuse the category of the other type;
                // a new pick sets it again.
                billName = ""
                et_remarks.setText("")
                tv_amount.text = "0"
                //获取日期
                val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                val cal = Calendar.getInstance()
                val date = cal.time
                tv_time.text = dateFormat.format(date)
                billDate = dateFormat.format(date)
            }
            // These visual steps run in both modes.
            view_expend.visibility = View.VISIBLE
            view_income.visibility = View.INVISIBLE
            tv_expend.typeface = Typeface.DEFAULT_BOLD
            tv_income.typeface = Typeface.DEFAULT
            mrg_expend.visibility = View.VISIBLE
            mrg_income.visibility = View.GONE
        }

        // Income tab, the mirror of the expense tab. Its reset runs only in add mode and is
        // guarded by chooseCheckedId instead of the income group's field.
        ll_income.setOnClickListener {
            MobclickAgent.onEvent(this, "income")
            if(isAppend == 2){

            }else{
                billType = 1
                if(chooseCheckedId != -1){
                    var radioButton = findViewById<RadioButton>(chooseCheckedId)
                    radioButton.isChecked = false;
                    mrg_income.mCheckedId = -1
                    mrg_expend.mCheckedId = -1
                }
                billName = ""
                et_remarks.setText("")
                tv_amount.text = "0"
                //获取日期
                val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                val cal = Calendar.getInstance()
                val date = cal.time
                tv_time.text = dateFormat.format(date)
                billDate = dateFormat.format(date)
                ll_append_bill_info.visibility = View.GONE
            }
            view_expend.visibility = View.INVISIBLE
            view_income.visibility = View.VISIBLE
            tv_expend.typeface = Typeface.DEFAULT
            tv_income.typeface = Typeface.DEFAULT_BOLD
            mrg_expend.visibility = View.GONE
            mrg_income.visibility = View.VISIBLE
        }

        // Each pick records chooseCheckedId, forces billType to 2 and maps the button id to the
        // category name that is stored in the bill. Lower rows scroll into view, and the details
        // panel opens. An id not listed gives an empty name.
        mrg_expend.setOnCheckedChangeListener(object : MultiLineRadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int) {
                MobclickAgent.onEvent(this@AppendBillActivity, "expendType")
                chooseCheckedId = checkedId
                billType = 2
                when(checkedId){
                    R.id.rb_catering->{
                        billName = "餐饮"
                    }
                    R.id.rb_daily->{
                        billName = "日用"
                    }
                    R.id.rb_traffic->{
                        billName = "交通"
                    }
                    R.id.rb_elder->{
                        billName = "长辈"
                    }
                    R.id.rb_child->{
                        billName = "孩子"
                    }
                    R.id.rb_clothing->{
                        billName = "服饰"
                    }
                    R.id.rb_comm->{
                        billName = "通讯"
                    }
                    R.id.rb_snack->{
                        billName = "零食"
                    }
                    R.id.rb_home->{
                        billName = "居家"
                    }
                    R.id.rb_house->{
                        billName = "住房"
                    }
                    R.id.rb_fruit->{
                        billName = "水果"
                    }
                    R.id.rb_beauty->{
                        billName = "美容"
                    }
                    R.id.rb_vegetable->{
                        billName = "蔬菜"
                    }
                    R.id.rb_gift->{
                        billName = "礼物"
                        scrollToShow()
                    }
                    R.id.rb_social->{
                        billName = "社交"
                        // scrollTo sets an absolute offset of half the screen height, so tapping
                        // several lower categories in a row does not keep scrolling further down.
                        scroll.scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_book->{
                        billName = "书籍"
                        scroll.scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_learning->{
                        billName = "学习"
                        scroll.scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_express->{
                        billName = "快递"
                        scrollToShow()
                    }
                    R.id.rb_pet->{
                        billName = "宠物"
                        scrollToShow()
                    }
                    R.id.rb_sport->{
                        billName = "运动"
                    }
                    R.id.rb_medical->{
                        billName = "医疗"
                        scroll.scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_option->{
                        billName = "数码"
                        scroll.scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_maintain->{
                        billName = "维修"
                        scrollToShow()
                    }
                    R.id.rb_office->{
                        billName = "办公"
                        scrollToShow()
                    }
                    R.id.rb_alcohol->{
                        billName = "烟酒"
                        scroll.scrollTo(0,screenHeight/2)
                    }
                    R.id.rb_car->{
                        billName = "汽车"
                        scroll.scrollTo(0,screenHeight/2)
                    }
                    // Numeric ids; each must match the id that initView maps from the same name.
                    2131231242->{
                        billName = "礼金"
                        scrollToShow()
                    }
                    2131231243->{
                        billName = "其他"
                        scrollToShow()
                    }
                    2131231245->{
                        billName = "购物"
                    }
                    2131231254->{
                        billName = "捐赠"
                        scrollToShow()
                    }
                    2131231259->{
                        billName = "旅行"
                        scroll.scrollTo(0,screenHeight/2)
                    }
                    2131231263->{
                        billName = "亲友"
                        scrollToShow()
                    }
                    2131231280->{
                        billName = "娱乐"
                    }
                    else ->{billName = ""}
                }
                ll_append_bill_info.visibility = View.VISIBLE
            }
        })

        // Same flow for income with billType 1; the name comes from a when expression whose else
        // gives an empty string.
        mrg_income.setOnCheckedChangeListener(object :  MultiLineRadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int) {
                MobclickAgent.onEvent(this@AppendBillActivity, "incomeType")
                chooseCheckedId = checkedId
                billType = 1
                billName = when(checkedId){
                    R.id.rb_salary->{
                        "工资"
                    }
                    R.id.rb_honorarium->{
                        "礼金"
                    }
                    R.id.rb_parttime->{
                        "兼职"
                    }
                    R.id.rb_managing->{
                        "理财"
                    }
                    R.id.rb_income_other->{
                        "其他"
                    }else ->{""}
                }
                ll_append_bill_info.visibility = View.VISIBLE
            }
        })

        // Opens the date picker through RxUtils.doubleClick instead of a plain click listener.
        RxUtils.doubleClick(tv_time, object : RxUtils.OnEvent{
            override fun onEventClick() {
                showChooseTime()
            }
        })

        // All ten digit keys follow this pattern. In edit mode the first tap empties the prefilled
        // amount before appending, so typing replaces the old value. Later taps, and every tap in
        // add mode, go straight to appendNumber, which applies the length and decimal rules. Only
        // the digit and dot handlers read or clear isFistEdit.
        tv_0.setOnClickListener {
            if(isAppend == 2){
                if(isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("0")
                }else{
                    appendNumber("0")
                }
            }else{
                appendNumber("0")
            }
        }

        tv_1.setOnClickListener {
            if(isAppend == 2){
                if(isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("1")
                }else{
                    appendNumber("1")
                }
            }else{
                appendNumber("1")
            }
        }

        tv_2.setOnClickListener {
            if(isAppend == 2){
                if(isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("2")
                }else{
                    appendNumber("2")
                }
            }else{
                appendNumber("2")
            }
        }

        tv_3.setOnClickListener {
            if(isAppend == 2){
                if(isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("3")
                }else{
                    appendNumber("3")
                }
            }else{
                appendNumber("3")
            }
        }

        tv_4.setOnClickListener {
            if(isAppend == 2){
                if(isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("4")
                }else{
                    appendNumber("4")
                }
            }else{
                appendNumber("4")
            }
        }

        tv_5.setOnClickListener {
            if(isAppend == 2){
                if(isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("5")
                }else{
                    appendNumber("5")
                }
            }else{
                appendNumber("5")
            }
        }

        tv_6.setOnClickListener {
            if(isAppend == 2){
                if(isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("6")
                }else{
                    appendNumber("6")
                }
            }else{
                appendNumber("6")
            }
        }
        tv_7.setOnClickListener {
            if(isAppend == 2){
                if(isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("7")
                }else{
                    appendNumber("7")
                }
            }else{
                appendNumber("7")
            }
        }
        tv_8.setOnClickListener {
            if(isAppend == 2){
                if(isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("8")
                }else{
                    appendNumber("8")
                }
            }else{
                appendNumber("8")
            }
        }
        tv_9.setOnClickListener {
            if(isAppend == 2){
                if(isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("9")
                }else{
                    appendNumber("9")
                }
            }else{
                appendNumber("9")
            }
        }
        // In edit mode the first dot tap resets the text to "0", so dotInput turns it into "0."
        // instead of adding a dot to the old amount.
        tv_dot.setOnClickListener {
            if(isAppend == 2){
                if(isFistEdit){
                    isFistEdit = false
                    tv_amount.text = "0"
                    dotInput()
                }else{
                    dotInput()
                }
            }else{
                dotInput()
            }
        }

        // A trailing '-' is swapped for '+', and a trailing '+' is left alone. Otherwise any
        // pending operation is evaluated first (a leading minus sign does not count as one) and
        // then '+' is appended. For example, "12-3" becomes "9.00+", while "-5" simply becomes
        // "-5+". The finish key then shows "=", so its next tap evaluates instead of saving.
        tv_plus.setOnClickListener {
            var amount = tv_amount.text.toString()
            // Reads the last character, which assumes a non-empty text; the keypad starts at "0"
            // and the clear key never leaves the text empty.
            var oldPM = amount.substring(amount.length - 1,amount.length)
            if(oldPM == "-"){
                var changeText = amount.substring(0,amount.length-1)
                tv_amount.text = changeText + "+"
            }else if(oldPM == "+"){

            }else{
                var oldPM2 = ""
                if(amount.length >= 1){
                    oldPM2 = amount.substring(0,1)
                }
                if(oldPM2 == "-"){
                    // The leading minus is skipped, so a negative result such as "-2.00" counts as
                    // a number, not as a pending operation.
                    var bigAmount = amount.substring(1,amount.length)
                    if(bigAmount.contains("-") || bigAmount.contains("+")){
                        calculateNumber()
                    }
                }else{
                    if(amount.contains("-") || amount.contains("+")){
                        calculateNumber()
                    }
                }
                // Re-read because calculateNumber may have replaced the text with its result.
                var amount2 = tv_amount.text.toString()
                tv_amount.text = amount2 + "+"
            }
            tv_finish.text = "="
        }

        // Mirror of the plus key: a trailing '+' becomes '-', a trailing '-' is left alone, and
        // otherwise any pending operation is evaluated before '-' is appended.
        tv_minus.setOnClickListener {
            var amount = tv_amount.text.toString()
            var oldPM = amount.substring(amount.length - 1,amount.length)
            if(oldPM == "-"){

            }else if(oldPM == "+"){
                var oldPM2 = amount.substring(0,amount.length-1)
                tv_amount.text = oldPM2 + "-"
            }else{
                var oldPM2 = ""
                if(amount.length >= 1){
                    oldPM2 = amount.substring(0,1)
                }
                if(oldPM2 == "-"){
                    var bigAmount = amount.substring(1,amount.length)
                    if(bigAmount.contains("-") || bigAmount.contains("+")){
                        calculateNumber()
                    }
                }else{
                    if(amount.contains("-") || amount.contains("+")){
                        calculateNumber()
                    }
                }
                var amount2 = tv_amount.text.toString()
                tv_amount.text = amount2 + "-"
            }
            tv_finish.text = "="
        }

        // Works in two stages: while an operation is pending the key shows "=" and only evaluates;
        // when it shows "完成", it validates and saves.
        tv_finish.setOnClickListener {
            // The evaluation result stays in tv_amount, the label goes back to "完成", and the
            // handler returns without saving.
            if(tv_finish.text == "="){
                calculateNumber()
                tv_finish.text = "完成"
                return@setOnClickListener
            }
            MobclickAgent.onEvent(this, "appendBill")
            // Rejects the zero forms the keypad can produce: the initial "0", "0." from the dot
            // key, and "0.00" from calculateNumber.
            if(tv_amount.text == "0" || tv_amount.text == "0.0" || tv_amount.text == "0.00" || tv_amount.text == "0."){
                ToastUtils.showLong("输入金额必须大于0~")
                return@setOnClickListener
            }

            // Any '-' is rejected, which covers negative results such as "-2.00".
            if(tv_amount.text.contains("-")){
                ToastUtils.showLong("输入金额必须大于0~")
                return@setOnClickListener
            }
            //获取记账列表数据
            var list: MutableList<WQLocalBillInfo>? = SharedPreUtils.getInstance().getDataList("billInfoList")
            //获取记账月份
            var month = billDate!!.substring(0,7)
            var monthBillInfo: WQHomeBillBean? = null
            // Add path: the bill goes into its month, the month is created if it is missing, and
            // the whole list is saved.
            if(isAppend == 1){
                if(list == null){
                    list = ArrayList<WQLocalBillInfo>()
                }

                // Each stored month whose date equals the key receives the bill through
                // appendMonthBillDate, which also updates the month totals and sets billId and
                // dailyBillId.
                for(info in list!!){
                    if(info.date == month){
                        monthBillInfo = info.jzHomeBillBean
                        appendMonthBillDate(monthBillInfo!!)
                    }
                }

                if(monthBillInfo == null){//没有找到，新增月份
                    // Built empty; appendMonthBillDate adds the amount to the new month's default
                    // totals and creates its first day.
                    var newMonthBill = WQLocalBillInfo()
                    newMonthBill.date = month;
                    monthBillInfo = WQHomeBillBean()
                    appendMonthBillDate(monthBillInfo)
                    newMonthBill.jzHomeBillBean = monthBillInfo

                    // The new month goes ahead of the first stored month that compareYearMonth
                    // reports as later. If none is later, it is appended, so a list kept in this
                    // order stays in it.
                    if(list.size > 0){
                        var isInsert = false
                        var position = 0
                        for(monthBill in list){
                            val compareMonth = monthBill.date;
                            if(compareYearMonth(month,compareMonth)){
                                isInsert = true
                                break
                            }
                            position ++
                        }
                        if(isInsert){
                            list.add(position,newMonthBill)
                        }else{
                            list.add(newMonthBill)
                        }
                    }else{
                        list.add(newMonthBill)
                    }
                }
                // The whole list is written back under the same key; the add path sets no result
                // before closing.
                SharedPreUtils.getInstance().setDataList("billInfoList",list);
                finish()
            }else{
                // Edit path. list is used only for this null check; list2 is a fresh load of the
                // same key that is changed and saved.
                if(list == null){
                    return@setOnClickListener
                }
                //修改或删除原账单
                var isDelete = false
                var isFinish = false
                val list2: MutableList<WQLocalBillInfo>? = SharedPreUtils.getInstance().getDataList("billInfoList")
                if(list2 == null){
                    return@setOnClickListener
                }
                // Goes down month, then day, then entry, using chooseMonth, dailyBillId and
                // billId; isFinish stops all further matching once the entry has been handled.
                for(info in list2){
                    var compareMonth = chooseMonth.equals(info.date)
                    if(compareMonth && !isFinish){
                        // This local month is the stored month object and hides the outer string
                        // key of the same name until the loop ends.
                        var month = info.jzHomeBillBean!!;
                        var dailyMonthInfos = month.dailyBillDetailList!!;

                        for(dailyMonthInfo in dailyMonthInfos){
                            if(dailyMonthInfo.id.equals(dailyBillId)){
                                if(!isFinish){
                                    var account = dailyMonthInfo.userAccountBooks!!;
                                    for(accountInfo in account){
                                        if(accountInfo.id.equals(billId)){
                                            if(!isFinish){
                                                // Same date: the day and month totals are adjusted
                                                // by the difference. For example, a daily
                                                // expenditure "100" with the old bill at "30" and a
                                                // new amount of "45" becomes 100 − 30 + 45 = 115,
                                                // and the month total moves the same way. The
                                                // entry's other fields are overwritten; its
                                                // billTypeName stays as stored.
                                                if(billOldDate.equals(billDate)){
                                                    // Parsing through BigDecimal normalises the keypad
                                                    // text, so "12." is stored as "12".
                                                    var newStr = BigDecimal(tv_amount.text.toString()).toString();
                                                    //如果是修改收入
                                                    if(accountInfo.billTypeName == "收入"){
                                                        var amount = dailyMonthInfo.incomeAmount;
                                                        var amountB = BigDecimal(amount).subtract(BigDecimal(accountInfo.billAmount)).add(BigDecimal(newStr))
                                                        dailyMonthInfo.incomeAmount =  amountB.toString();

                                                        var allAmount = month.totalIncomeAmount;
                                                        var allAmountB = BigDecimal(allAmount).subtract(BigDecimal(accountInfo.billAmount)).add(BigDecimal(newStr))
                                                        month.totalIncomeAmount = allAmountB.toString()
                                                    }else{//如果是修改支出
                                                        var amount = dailyMonthInfo.expenditureAmount
                                                        var amountB = BigDecimal(amount).subtract(BigDecimal(accountInfo.billAmount)).add(BigDecimal(newStr))
                                                        dailyMonthInfo.expenditureAmount =  amountB.toString()

                                                        var allAmount = month.totalExpenditureAmount;
                                                        var allAmountB = BigDecimal(allAmount).subtract(BigDecimal(accountInfo.billAmount)).add(BigDecimal(newStr))
                                                        month.totalExpenditureAmount = allAmountB.toString()
                                                    }

                                                    var amount6 = BigDecimal(tv_amount.text.toString()).toString()

                                                    accountInfo.billAmount = amount6
                                                    accountInfo.billDate = billDate as String
                                                    accountInfo.billName = billName.toString()
                                                    accountInfo.billType = billType
                                                    //备注
                                                    accountInfo.remarks = et_remarks.text.toString()
                                                }else{
                                                    if(accountInfo.billTypeName == "收入"){
                                                        var amount = dailyMonthInfo.incomeAmount;
                                                        var amountB = BigDecimal(amount).subtract(BigDecimal(accountInfo.billAmount))
                                                        dailyMonthInfo.incomeAmount =  amountB.toString()

                                                        var allAmount = month.totalIncomeAmount;
                                                        var allAmountB = BigDecimal(allAmount).subtract(BigDecimal(accountInfo.billAmount))
                                                        month.totalIncomeAmount = allAmountB.toString()
                                                    }else{
                                                        var amount = dailyMonthInfo.expenditureAmount;
                                                        var amountB = BigDecimal(amount).subtract(BigDecimal(accountInfo.billAmount))
                                                        dailyMonthInfo.expenditureAmount =  amountB.toString()

                                                        var allAmount = month.totalExpenditureAmount;
                                                        var allAmountB = BigDecimal(allAmount).subtract(BigDecimal(accountInfo.billAmount))
                                                        month.totalExpenditureAmount = allAmountB.toString()
                                                    }
                                                    // The loop over account stops right after this
                                                    // removal (see the break below), so it never goes on
                                                    // over the changed list.
                                                    account.remove(accountInfo)
                                                    if(account.size == 0){
                                                        // A day left with no entries is removed, which keeps
                                                        // each stored day non-empty; appendMonthBillDate
                                                        // relies on that when it reads a day's first entry.
                                                        dailyMonthInfos.remove(dailyMonthInfo)
                                                    }
                                                    isDelete = true
                                                }
                                                isFinish = true
                                                break
                                            }
                                        }
                                    }
                                    // Leaves the day loop as soon as a removal happened, because
                                    // dailyMonthInfos may just have been changed.
                                    if(isDelete){
                                        isFinish = true
                                        break
                                    }
                                }

                            }
                        }
                    }
                }

                // Adds the edited bill again under the month of its new date; here month is the
                // outer yyyy-MM key. appendMonthBillDate resets billId and dailyBillId to the new
                // location, which the result extras below report.
                if(isDelete){
                    for(info in list2){
                        val compareMonth = info.date;
                        if(compareMonth == month){
                            monthBillInfo = info.jzHomeBillBean
                            appendMonthBillDate(monthBillInfo!!)
                        }
                    }

                    if(monthBillInfo == null){//没有找到，新增月份
                        val newMonthBill = WQLocalBillInfo()
                        newMonthBill.date = month;
                        monthBillInfo = WQHomeBillBean()
                        appendMonthBillDate(monthBillInfo)
                        newMonthBill.jzHomeBillBean = monthBillInfo

                        // Same ordered insertion as in the add path.
                        if(list2.size > 0){
                            var isInsert = false
                            var position = 0
                            for(monthBill in list2){
                                val compareMonth = monthBill.date;
                                if(compareYearMonth(month,compareMonth)){
                                    isInsert = true
                                    break
                                }
                                position ++
                            }
                            if(isInsert){
                                list2.add(position,newMonthBill)
                            }else{
                                list2.add(newMonthBill)
                            }
                        }else{
                            list2.add(newMonthBill)
                        }
                    }
                }

                // Drops the first month whose daily list is empty, which can happen when the moved
                // bill was that month's last entry. The loop stops right after the removal, so the
                // iterator is not advanced over the changed list. Months with no daily list at all
                // are skipped.
                var it = list2.iterator()
                while (it.hasNext()){
                    var data = it.next()
                    if(data.jzHomeBillBean!!.dailyBillDetailList == null){
                        continue
                    }
                    var monthBillInfos = data.jzHomeBillBean!!.dailyBillDetailList!!
                    if(monthBillInfos.size <= 0){
                        list2.remove(data)
                        break
                    }
                }

                SharedPreUtils.getInstance().setDataList("billInfoList",list2);

                // Result for the caller: the bill's current fields, with the amount parsed from
                // tv_amount as a BigDecimal and the id of its entry.
                var billBean = WQSingleBillBean()
                val bigChange = BigDecimal(tv_amount.text.toString())
                billBean.billAmount = bigChange
                billBean.billDate = billDate
                billBean.billName = billName
                billBean.billType = billType
                billBean.remarks = et_remarks.text.toString()
                billBean.id = billId
                ToastUtils.showLong("修改成功")
                intent.putExtra("singleBillBean", billBean)
                intent.putExtra("dailyBillId", dailyBillId)
                // chooseMonth carries the month key of the new date, so the caller can find the
                // bill again if it moved to another month.
                intent.putExtra("chooseMonth", month)
                // Result code 100 goes back with the activity's own intent, now carrying the
                // extras above.
                setResult(100, intent)
                finish();
            }
        }

        // Backspace: removes the last character, and an emptied field goes back to "0", so the
        // text is never empty.
        rl_clear.setOnClickListener {
            var oldAmount = tv_amount.text.toString()
            if(oldAmount.length == 1 && oldAmount == "0"){
                tv_amount.text = "0"
            }else{
                var newText = oldAmount.substring(0,oldAmount.length-1)
                if(newText.length == 0){
                    tv_amount.text = "0"
                }else{
                    tv_amount.text = newText
                }
            }
            //如果没有表达式,状态改变
            var newAmount = tv_amount.text.toString().removePrefix("-")
            if(!(newAmount.contains("+") || newAmount.contains("-"))){
                tv_finish.text = "完成"
            }

            // Longer texts, which are mostly expressions, switch to a smaller font; appendNumber
            // uses the same 19-character limit.
            if(tv_amount.text.length > 19){
                tv_amount.textSize = 15f
            }else{
                tv_amount.textSize = 18f
            }
        }

    }

    /**
     * post defers the jump until pending UI work has run; fullScroll(FOCUS_DOWN) then moves to the
     * bottom, where the last category rows sit.
     */
    fun scrollToShow(){
        scroll.post(Runnable {
            scroll.fullScroll(View.FOCUS_DOWN)
        })
    }

    //数字输入
    fun appendNumber(number: String){
        // A bare "0" is treated as empty, so the first digit replaces it instead of making a
        // leading zero. The text is then split on its operator, and the number being typed is held
        // to at most two decimals and 8 integer characters. A leading 0 in the second operand is
        // replaced by a nonzero digit and a second 0 is refused. For example, "12+0" with 5 gives
        // "12+5", "12+0" with 0 is unchanged, "3.25" with 1 is unchanged, and "12345678" with 9 is
        // unchanged.
        var oldAmount = tv_amount.text.toString()
        if(oldAmount == "0"){
            oldAmount = ""
        }
        var oldPositive = ""
        if(oldAmount.length >= 1){
            oldPositive = oldAmount.substring(0,1)
        }
        // A leading minus comes from a negative calculateNumber result. It is taken off into
        // editStr and put back on output, so inside editStr any '-' is the operator.
        if(oldPositive == "-"){//now is minus
            var editStr = oldAmount.substring(1,oldAmount.length)
            if(editStr.contains("+")){
                // Only the operand after the operator is checked; the first operand was already
                // finished when the operator was typed.
                var splitArray = editStr.split("+")
                if(splitArray.get(1).contains(".")){
                    if(splitArray.get(1).split(".")[1].length < 2){
                        tv_amount.text = "-" + editStr + number
                    }
                }else{
                    if(splitArray.get(1).length >= 1){
                        var bigStr = splitArray.get(1).substring(0,1)
                        if(bigStr == "0"){
                            if(number != "0"){
                                if(splitArray.get(1).length < 8){
                                    var amountTemp = editStr.substring(0,editStr.length-1)
                                    tv_amount.text = "-" + amountTemp + number
                                }
                            }
                        }else{
                            if(splitArray.get(1).length < 8){
                                tv_amount.text = "-" + editStr + number
                            }
                        }
                    }else{
                        if(splitArray.get(1).length < 8){
                            tv_amount.text = "-" + editStr + number
                        }
                    }
                }
            }else if(editStr.contains("-")){
                var splitArray = editStr.split("-")
                if(splitArray.get(1).contains(".")){
                    if(splitArray.get(1).split(".")[1].length < 2){
                        tv_amount.text = "-" + editStr + number
                    }
                }else{
                    if(splitArray.get(1).length >= 1){
                        var bigStr = splitArray.get(1).substring(0,1)
                        if(bigStr == "0"){
                            if(number != "0"){
                                if(splitArray.get(1).length < 8){
                                    var amountTemp = editStr.substring(0,editStr.length-1)
                                    tv_amount.text = "-" + amountTemp + number
                                }
                            }
                        }else{
                            if(splitArray.get(1).length < 8){
                                tv_amount.text = "-" + editStr + number
                            }
                        }
                    }else{
                        if(splitArray.get(1).length < 8){
                            tv_amount.text = "-" + editStr + number
                        }
                    }
                }
            }else if(editStr.contains(".")){//是小数
                var splitArray = editStr.split(".")
                if(splitArray.get(1).length < 2){
                    tv_amount.text = "-" + editStr + number
                }
            }else{
                if(editStr.length < 8){
                    tv_amount.text = "-" + editStr + number
                }
            }
        }else{//正数
            // Positive text containing a dot: the operator branches check the second operand, and
            // the final else checks the fraction of the single number.
            if(oldAmount.contains(".")){//是小数
                if(oldAmount.contains("+")){
                    var splitArray = oldAmount.split("+")
                    if(splitArray.get(1).contains(".")){
                        if(splitArray.get(1).split(".")[1].length < 2){
                            tv_amount.text = oldAmount + number
                        }
                    }else{
                        var bigNum = splitArray.get(1)
                        if(bigNum.length >= 1){
                            var bigStr = bigNum.substring(0,1)
                            if(bigStr == "0"){
                                //替换开头的0
                                if(number != "0"){
                                    if(splitArray.get(1).length < 8){
                                        var amountTemp = oldAmount.substring(0,oldAmount.length-1)
                                        tv_amount.text = amountTemp + number
                                    }
                                }
                            }else{
                                if(splitArray.get(1).length < 8){
                                    tv_amount.text = oldAmount + number
                                }
                            }
                        }else{
                            if(splitArray.get(1).length < 8){
                                tv_amount.text = oldAmount + number
                            }
                        }
                    }
                }else if(oldAmount.contains("-")){
                    var splitArray = oldAmount.split("-")
                    if(splitArray.get(1).contains(".")){
                        if(splitArray.get(1).split(".")[1].length < 2){
                            tv_amount.text = oldAmount + number
                        }
                    }else{
                        var bigNum = splitArray.get(1)
                        if(bigNum.length >= 1){
                            var bigStr = bigNum.substring(0,1)
                            if(bigStr == "0"){
                                //替换开头的0
                                if(number != "0"){
                                    if(splitArray.get(1).length < 8){
                                        var amountTemp = oldAmount.substring(0,oldAmount.length-1)
                                        tv_amount.text = amountTemp + number
                                    }
                                }
                            }else{
                                if(splitArray.get(1).length < 8){
                                    tv_amount.text = oldAmount + number
                                }
                            }
                        }else{
                            if(splitArray.get(1).length < 8){
                                tv_amount.text = oldAmount + number
                            }
                        }
                    }
                }else{
                    var splitArray = oldAmount.split(".")
                    if(splitArray.get(1).length < 2){
                        tv_amount.text = oldAmount + number
                    }
                }
            }else{
                // No dot anywhere: only the integer-length limit and the leading-zero rule for the
                // second operand apply.
                if(oldAmount.contains("+")){
                    var splitArray = oldAmount.split("+")
                    var bigNum = splitArray.get(1)
                    if(bigNum.length >= 1){
                        var bigStr = bigNum.substring(0,1)
                        if(bigStr == "0"){
                            //替换开头的0
                            if(number != "0"){
                                if(splitArray.get(1).length < 8){
                                    var amountTemp = oldAmount.substring(0,oldAmount.length-1)
                                    tv_amount.text = amountTemp + number
                                }
                            }
                        }else{
                            if(splitArray.get(1).length < 8){
                                tv_amount.text = oldAmount + number
                            }
                        }
                    }else{
                        if(splitArray.get(1).length < 8){
                            tv_amount.text = oldAmount + number
                        }
                    }
                }else if(oldAmount.contains("-")){
                    var splitArray = oldAmount.split("-")
                    var bigNum = splitArray.get(1)
                    if(bigNum.length >= 1){
                        var bigStr = bigNum.substring(0,1)
                        if(bigStr == "0"){
                            //替换开头的0
                            if(number != "0"){
                                if(splitArray.get(1).length < 8){
                                    var amountTemp = oldAmount.substring(0,oldAmount.length-1)
                                    tv_amount.text = amountTemp + number
                                }
                            }
                        }else{
                            if(splitArray.get(1).length < 8){
                                tv_amount.text = oldAmount + number
                            }
                        }
                    }else{
                        if(splitArray.get(1).length < 8){
                            tv_amount.text = oldAmount + number
                        }
                    }
                }else{
                    // Single positive integer: it is refused once it already has 8 characters.
                    if(oldAmount.length < 8){
                        tv_amount.text = oldAmount + number
                    }
                }
            }
        }

        // Font rule shared with the clear key: above 19 characters the amount shrinks to 15sp,
        // otherwise it uses 18sp.
        if(tv_amount.text.length > 19){
            tv_amount.textSize = 15f
        }else{
            tv_amount.textSize = 18f
        }

    }

    /**
     * Evaluates a single "a+b" or "a-b" in tv_amount with BigDecimal and writes the result with
     * two decimals. A leading minus belongs to the first operand, and an empty operand counts as
     * zero, so "7+" gives "7.00". A text with no operator leaves result at 0.0 and shows "0.00".
     */
    fun calculateNumber(){
        var text = tv_amount.text.toString()
        var oldPositive = ""
        if(text.length > 0){
            oldPositive = text.substring(0,1)
        }
        var result = 0.0
        if(oldPositive == "-"){
            // A negative first operand is rebuilt with its sign, e.g. "-5+3" gives endStr "5+3",
            // then -5 + 3 = -2, shown as "-2.00".
            var endStr = text.substring(1,text.length)
            if(endStr.contains("+")){
                var splitArray = endStr.split("+")
                result = if(splitArray.get(0) == ""){
                    BigDecimal("-0.0")
                }else{
                    BigDecimal("-" + splitArray.get(0))
                }.add(if(splitArray.get(1) == ""){
                    BigDecimal("0.0")
                }else{
                    BigDecimal(splitArray.get(1))
                }).toDouble()
            }
            if(endStr.contains("-")){
                var splitArray = endStr.split("-")
                result = if(splitArray.get(0) == ""){
                    BigDecimal("-0.0")
                }else{
                    BigDecimal("-" + splitArray.get(0))
                }.subtract( if(splitArray.get(1) == ""){
                    BigDecimal(0.0)
                }else{
                    BigDecimal(splitArray.get(1))
                }).toDouble()
            }
        }else{
            if(text.contains("+")){
                var splitArray = text.split("+")
                result = if(splitArray.get(0) == ""){
                    BigDecimal("0.0")
                }else{
                    BigDecimal(splitArray.get(0))
                }.add( if(splitArray.get(1) == ""){
                    BigDecimal("0.0")
                }else{
                    BigDecimal(splitArray.get(1))
                }).toDouble()
            }
            // The '-' check runs after the '+' check and would overwrite its result if both
            // operators were present.
            if(text.contains("-")){
                var splitArray = text.split("-")
                result = if(splitArray.get(0) == ""){
                    BigDecimal("0.0")
                }else{
                    BigDecimal(splitArray.get(0))
                }.subtract( if(splitArray.get(1) == ""){
                    BigDecimal(0.0)
                }else{
                    BigDecimal(splitArray.get(1))
                }).toDouble()
            }
        }
        // The sum goes through a double and BigDecimal(double) before rounding to two places. For
        // example, 0.1 + 0.2 is the double 0.30000000000000004, which rounds to "0.30". The output
        // always has exactly two decimals, e.g. "9.00".
        var bigChange = BigDecimal(result).setScale(2,4);
        tv_amount.text = bigChange.toString()
    }

    fun dotInput(){
        // Adds a decimal point only where the number being typed has none. "0" becomes "0.". After
        // an operator, an empty operand gets "0." and a digit operand without a dot gets ".", so
        // "1.5+" becomes "1.5+0." and "2+3" becomes "2+3.". A single number that already has a
        // dot, such as "1.5", stays unchanged.
        var oldAmount = tv_amount.text.toString()
        if(oldAmount == "0"){
            tv_amount.text = "0."
        }else{
            // Text with a dot and no operator matches neither inner branch, which is what makes a
            // second dot in one number a no-op.
            if(oldAmount.contains(".")){
                if(oldAmount.contains("+")){
                    var bigNum = oldAmount.split("+")
                    if(!bigNum.get(bigNum.size-1).contains(".")){
                        if(bigNum.get(bigNum.size-1) == ""){
                            tv_amount.text = oldAmount + "0."
                        }else{
                            tv_amount.text = oldAmount + "."
                        }
                    }
                }else  if(oldAmount.contains("-")){
                    // A leading minus on its own also counts here, so "-2" splits to ["", "2"] and
                    // becomes "-2.".
                    var bigNum = oldAmount.split("-")
                    if(!bigNum.get(bigNum.size-1).contains(".")){
                        if(bigNum.get(bigNum.size-1) == ""){
                            tv_amount.text = oldAmount + "0."
                        }else{
                            tv_amount.text = oldAmount + "."
                        }
                    }
                }
            }else{
                if(oldAmount.contains("+")){
                    var bigNum = oldAmount.split("+")
                    if(!bigNum.get(bigNum.size-1).contains(".")){
                        if(bigNum.get(bigNum.size-1) == ""){
                            tv_amount.text = oldAmount + "0."
                        }else{
                            tv_amount.text = oldAmount + "."
                        }
                    }
                }else if(oldAmount.contains("-")){
                    var bigNum = oldAmount.split("-")
                    if(!bigNum.get(bigNum.size-1).contains(".")){
                        if(bigNum.get(bigNum.size-1) == ""){
                            tv_amount.text = oldAmount + "0."
                        }else{
                            tv_amount.text = oldAmount + "."
                        }
                    }
                }else{
                    tv_amount.text = oldAmount + "."
                }
            }
        }
    }

    private fun showChooseTime(){
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so the two set calls put the range bounds on the first
        // day of the given years. The picker shows only year, month and day and opens on today's
        // date rather than on the current billDate.
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2100, 0, 1)

        //时间选择器
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v -> //选中事件回调
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            // The picked date overwrites both tv_time and billDate in the same yyyy-MM-dd format
            // that initView uses, so the save path can still cut the month key from it.
            tv_time.text = dateFormat.format(date)
            billDate = dateFormat.format(date)
            MobclickAgent.onEvent(this, "appendBillDate")
        })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消")//取消按钮文字
            .setSubmitText("确定")//确认按钮文字
            .setTitleSize(20)//标题文字大小
            .setContentTextSize(20)
            .setTitleText("选择日期")//标题文字
            .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(false)//是否循环滚动
            .setTextColorCenter(resources.getColor(R.color.black_master))//设置选中项文字颜色
            .setTitleColor(resources.getColor(R.color.btnClickColor))//标题文字颜色
            .setSubmitColor(resources.getColor(R.color.btnClickColor))//确定按钮文字颜色
            .setCancelColor(resources.getColor(R.color.btnClickColor))//取消按钮文字颜色
            .setBgColor(resources.getColor(R.color.black_master))//滚轮背景颜色
            .setDate(Calendar.getInstance())//默认选中当前时间
            .setRangDate(startDate, endDate)//起始终止年月日设定
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(false)
            .isDialog(false)//是否显示为对话框样式
            .build()
        pvTime.show()
    }

    /**
     * Adds the current amount in tv_amount to the month's income or expenditure total, as chosen
     * by billType. It then files the bill under its day: an existing day matched by its "MM月dd日"
     * label gets a new entry, and otherwise a new day is created and inserted. As side effects it
     * sets billId and dailyBillId to the new entry's location, which the edit path's result
     * reports.
     */
    fun appendMonthBillDate(monthBillBean: WQHomeBillBean){
        if(billType == 1){
            val amount = monthBillBean.totalIncomeAmount;
            // Stored totals are decimal strings; both they and tv_amount must parse as BigDecimal
            // or this call throws.
            val bigAmount = BigDecimal(amount);
            val changeAmount = BigDecimal(tv_amount.text.toString())
            monthBillBean.totalIncomeAmount = bigAmount.add(changeAmount).toString()
        }else{
            val amount = monthBillBean.totalExpenditureAmount;
            val bigAmount = BigDecimal(amount);
            val changeAmount = BigDecimal(tv_amount.text.toString())
            monthBillBean.totalExpenditureAmount = bigAmount.add(changeAmount).toString()
        }

        //获取日期
        val monthDate = this.billDate!!.split("-")

        // Builds the day label from the zero-padded month and day parts of billDate. Days are
        // matched by this label, not by the full date, which works because each month object only
        // collects bills of its own month key.
        val billDate = monthDate[1]+ "月" + monthDate[2] + "日"

        val date = DateUtil.strToDate(this.billDate,"yyyy-MM-dd")
        val myCalendar = Calendar.getInstance()
        myCalendar.setTime(date)

        // Weekday name stored on a newly created day through weekFlag.
        val week = toWeek(date!!)

        // A month with no daily list starts from an empty list; the list is assigned back to
        // monthBillBean in the branches below.
        val dailyBillList:MutableList<WQHomeBillBean.DailyBillDetail>? = monthBillBean.dailyBillDetailList ?: ArrayList()
        
        var isExist = false

        // Each day whose label matches receives the new entry and the added amount.
        for(dailyBill in dailyBillList!!){
            if(billDate == dailyBill.billDate){
                if(billType == 1){
                    val amountB = BigDecimal(dailyBill.incomeAmount);
                    val changeAmount = BigDecimal(tv_amount.text.toString())
                    dailyBill.incomeAmount = amountB.add(changeAmount).toString()
                }else{
                    val amountB = BigDecimal(dailyBill.expenditureAmount);
                    val changeAmount = BigDecimal(tv_amount.text.toString())
                    dailyBill.expenditureAmount = amountB.add(changeAmount).toString()
                }

                val account = dailyBill.userAccountBooks ?: ArrayList()

                val newAccount = WQHomeBillBean.DailyBillDetail.UserAccountBook();
                //备注
                newAccount.remarks = et_remarks.text.toString()
                newAccount.billType = billType
                newAccount.billName = billName!!
                // One more than the largest entry id in that day; for example, ids 1, 2 and 5 give
                // 6, and an empty day gives 1.
                newAccount.id = (account.maxOfOrNull { it.id } ?: 0) + 1
                newAccount.dailyBillId = dailyBill.id
                billId = newAccount.id
                dailyBillId = dailyBill.id

                if(billType == 1){
                    newAccount.billTypeName = "收入"
                }else{
                    newAccount.billTypeName = "支出"
                }

                newAccount.billDate = this.billDate!!
                var amountStr = tv_amount.text.toString();
                newAccount.billAmount = amountStr.toString()
                account.add(newAccount);
                dailyBill.userAccountBooks = account
                monthBillBean.dailyBillDetailList = dailyBillList
                isExist = true
            }
        }
        //没有找到，新增一天
        if(!isExist){
            // A new day starts from the DailyBillDetail default amounts, which must parse as
            // BigDecimal for the addition below.
            val newDailyAccount = WQHomeBillBean.DailyBillDetail();
            if(billType == 1){
                val amountB = BigDecimal(newDailyAccount.incomeAmount);
                val changeAmount = BigDecimal(tv_amount.text.toString())
                newDailyAccount.incomeAmount = amountB.add(changeAmount).toString()
            }else{
                val amountB = BigDecimal(newDailyAccount.expenditureAmount);
                val changeAmount = BigDecimal(tv_amount.text.toString())
                newDailyAccount.expenditureAmount = amountB.add(changeAmount).toString()
            }

            newDailyAccount.billDate = billDate
            newDailyAccount.weekFlag = week
            //生成id
            newDailyAccount.id = (dailyBillList!!.maxOfOrNull { it.id } ?: 0) + 1

            val account = newDailyAccount.userAccountBooks ?: ArrayList()

            val newAccount1 = WQHomeBillBean.DailyBillDetail.UserAccountBook();
            //备注
            newAccount1.remarks = et_remarks.text.toString()
            newAccount1.billType = billType
            newAccount1.billName = billName!!

            if(billType == 1){
                newAccount1.billTypeName = "收入"
            }else{
                newAccount1.billTypeName = "支出"
            }

            newAccount1.billDate = this.billDate!!
            // One more than the size of the new day's entry list, which is 1 when that list starts
            // empty.
            newAccount1.id = (account.size+1).toLong()
            newAccount1.dailyBillId = newDailyAccount.id
            billId = newAccount1.id
            dailyBillId = newDailyAccount.id
            var amountStr = tv_amount.text.toString();

            newAccount1.billAmount = amountStr.toString()

            account.add(newAccount1);
            newDailyAccount.userAccountBooks = account

            // The insert position is the number of leading days for which compareDate(new bill
            // date, that day's first entry date) is true; when no day stops the loop, the position
            // equals the list size and the add appends. It reads userAccountBooks!![0], so every
            // stored day must keep at least one entry.
            if(dailyBillList!!.size > 0){
                var isInsert = false
                var position = 0
                //跳过日期在新账单之后的记录
                for(dayDetailBill in dailyBillList){
                    val dateBill = dayDetailBill.userAccountBooks!![0].billDate;
                    if(compareDate(this.billDate!!,dateBill)){
                        position ++
                        continue
                    }
                    isInsert = true
                    break
                }
                if(isInsert){
                    dailyBillList!!.add(position,newDailyAccount)
                }else{
                    dailyBillList!!.add(position,newDailyAccount)
                }
            }else{
                dailyBillList!!.add(newDailyAccount)
            }
            monthBillBean.dailyBillDetailList = dailyBillList
        }
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes this
     * Sunday-first array.
     */
    fun toWeek(date:Date):String{
        val weekDays = arrayListOf("星期日","星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val calendar = Calendar.getInstance();
        calendar.setTime(date);
        val w:Int = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekDays[if(w < 0) 0 else w];
    }

    /**
     * Parses both strings with the pattern below and returns true only if nowDate comes strictly
     * before compareDate; equal strings give false. A string that does not match the pattern makes
     * parse throw.
     */
    fun compareDate(nowDate : String,compareDate : String):Boolean{
        val sdf = SimpleDateFormat("yyyy-mm-dd")
        val nowD = sdf.parse(nowDate)
        val compare = sdf.parse(compareDate)
        return nowD.before(compare)
    }

    /**
     * Same strict comparison for the yyyy-MM month keys; the save paths insert a new month ahead
     * of the first stored month for which this returns true.
     */
    fun compareYearMonth(nowDate : String,compareDate : String):Boolean{
        val sdf = SimpleDateFormat("yyyy-mm")
        val nowD = sdf.parse(nowDate)
        val compare = sdf.parse(compareDate)
        return nowD.before(compare)
    }

    /**
     * A raw numeric id is handed to BaseZXActivity; the view properties used throughout come from
     * the synthetic import for activity_append_bill.
     */
    override fun setLayoutId(): Int {
        return 2131427356
    }

}
