/*
 * Shows one month of locally stored bookkeeping records, with the month's income and expenditure
 * totals above a list of day headers, each followed by that day's entries. All data comes from the
 * list that SharedPreUtils saves under "billInfoList". Each element pairs a "yyyy-MM" month with a
 * bill bean holding the month totals, the day details and the per-day entries. chooseMonth selects
 * which element refreshLocalData loads, and setListData flattens that element into dataList for
 * the adapter. Pull-to-refresh, load-more and the month picker change chooseMonth. Swipe deletion
 * edits the saved list, writes it back and reloads the same month.
 */
package com.xd.callshow.swing.ui.account

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.account.bean.WQHomeBillBean
import com.xd.callshow.swing.ui.account.bean.WQHomeSection
import com.xd.callshow.swing.ui.account.bean.WQLocalBillInfo
import com.xd.callshow.swing.ui.account.util.SharedPreUtils
import com.xd.callshow.swing.ui.base.BaseZXFragment
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.fragment_account.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class AccountFragment : BaseZXFragment() {
    /**
     * Created in initView; initData and setListData dereference it with !!, so initView must run
     * before either of them.
     */
    var acountMonthBillAapter: AccountMonthBillAapter? = null
    /**
     * setListData reads these two flags to pick the entry animation. Every path that calls
     * refreshLocalData sets both flags first, and at most one of them is true.
     */
    var isLoadMore = false
    var isRefresh = false
    /**
     * Starts as the current month. It is compared by plain string equality with stored dates, so
     * it must keep the zero-padded "yyyy-MM" form.
     */
    var chooseMonth = ""
    /**
     * Filled here from the calendar at start-up; setListData later replaces them with the bean's
     * values, or "" when those are null or empty.
     */
    var lastMonth = ""
    var nextMonth = ""
    /**
     * setListData clears and refills this same instance before notifying the adapter. The click
     * and menu handlers index it by adapter position, so its order must match the rows on screen.
     */
    var dataList: MutableList<WQHomeSection> = ArrayList()
    override fun setLayoutResId() = R.layout.fragment_account

    /**
     * Sets the header to the current month, installs the swipe-delete menu and its handler,
     * attaches the adapter and loads the current month.
     */
    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), rl_account_top)
        // Calendar.add rolls across years, so in January the previous month is December of the
        // year before.
        val format = SimpleDateFormat("yyyy-MM")
        val calendar = Calendar.getInstance()
        chooseMonth = format.format(calendar.time)
        // Splitting on "-" gives [year, month]; the month keeps its leading zero, for example
        // "03".
        val monthList = chooseMonth.split("-")
        tv_year.text = monthList[0]
        tv_month.text = monthList[1]
        val lastCalendar = Calendar.getInstance()
        lastCalendar.add(Calendar.MONTH, -1)
        lastMonth = format.format(lastCalendar.time)

        val nextCalendar = Calendar.getInstance()
        nextCalendar.add(Calendar.MONTH, 1)
        nextMonth = format.format(nextCalendar.time)
        Log.d("hahah", lastMonth + "...." + nextMonth)

        //设置recyclervew
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        rv_month_bill.layoutManager = layoutManager
        //滑动删除
        rv_month_bill.setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
            MobclickAgent.onEvent(activity, "deleteBill")
            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            val deleteItem = SwipeMenuItem(activity)
                .setBackgroundColor(resources.getColor(R.color.colorB4B4B4))
                .setText("删除")
                .setTextColor(resources.getColor(R.color.white))
                .setWidth(dp2px(67f))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            rightMenu.addMenuItem(deleteItem)
        }
        // 菜单点击监听。
        rv_month_bill.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            MobclickAgent.onEvent(activity, "deleteBill")
            // A header row carries dailyBillDetail, and an entry row carries userAccountBook.
            val section: WQHomeSection = dataList[position]
            // Header branch: removes the whole day and takes its income and expenditure off the
            // month totals.
            if (section.dailyBillDetail != null) {
                //修改后重新保存
                val localBill: WQHomeBillBean.DailyBillDetail = section.dailyBillDetail!!
                val detailId: Long = localBill.id
                val billInfoList =
                    SharedPreUtils.getInstance().getDataList<WQLocalBillInfo>("billInfoList")
                // If nothing is saved, nothing is changed and the screen is not reloaded.
                billInfoList?.let {
                    var hasChange = false
                    for (localBillInfo in billInfoList) {
                        // Only the element for the shown month is edited. hasChange stops any
                        // further match after the first one.
                        if (chooseMonth == localBillInfo.date && !hasChange) {
                            val homeBillBean = localBillInfo.jzHomeBillBean!!
                            val detailList = homeBillBean.dailyBillDetailList
                            val detailTotalIncomeAmount = homeBillBean.totalIncomeAmount
                            val detailTotalExpenditureAmount = homeBillBean.totalExpenditureAmount
                            for (detailBean in detailList!!) {
                                if (detailBean.getId() == detailId && !hasChange) {
                                    val detailIncomeAmount = detailBean.incomeAmount
                                    val detailExpenditureAmount = detailBean.expenditureAmount
                                    // Amounts are strings handled with BigDecimal, so no rounding
                                    // happens. For example, a month total of "120.50" minus a day
                                    // of "20.00" gives "100.50".
                                    homeBillBean.totalIncomeAmount = BigDecimal(detailTotalIncomeAmount).subtract(
                                        BigDecimal(
                                            detailIncomeAmount
                                        )
                                    ).toString()
                                    homeBillBean.totalExpenditureAmount = BigDecimal(detailTotalExpenditureAmount).subtract(
                                        BigDecimal(
                                            detailExpenditureAmount
                                        )
                                    ).toString()

                                    // The loop breaks right after the removal, so the iterator
                                    // never advances over the modified list; advancing it would
                                    // throw ConcurrentModificationException.
                                    detailList.remove(detailBean)
                                    hasChange = true
                                    break
                                }
                            }
                        }
                    }
                    // The list is written back even when no day matched. The flags are cleared so
                    // the reload shows without animation.
                    SharedPreUtils.getInstance()
                        .setDataList("billInfoList", billInfoList)
                    isRefresh = false
                    isLoadMore = false
                    //删除刷新列表
                    refreshLocalData()
                }
            } else {
                //修改后重新保存
                val id: Long = section.userAccountBook!!.id
                val detailId: Long = section.userAccountBook!!.dailyBillId
                val amount = section.userAccountBook!!.billAmount
                val billTypeName = section.userAccountBook!!.billTypeName

                val billInfoList =
                    SharedPreUtils.getInstance().getDataList<WQLocalBillInfo>("billInfoList")
                billInfoList?.let {
                    var hasChange = false
                    for (localBillInfo in billInfoList) {
                        if (chooseMonth == localBillInfo.date && !hasChange) {
                            val homeBillBean = localBillInfo.jzHomeBillBean!!
                            val detailList = homeBillBean.dailyBillDetailList!!
                            for (localDetailBean in detailList) {
                                if (localDetailBean.getId() == detailId && !hasChange) {
                                    val itemList = localDetailBean.userAccountBooks!!
                                    for (localBookItem in itemList) {
                                        //修改如果id相同则移除，并修改相关数据
                                        if (localBookItem.getId() == id && !hasChange) {
                                            // Only the type name "收入" (income) counts as income;
                                            // any other name is treated as expenditure. For
                                            // example, a day income of "50.00" minus an entry of
                                            // "20" gives "30.00", and the month total drops by the
                                            // same amount.
                                            if ("收入" == billTypeName) {
                                                localDetailBean.setIncomeAmount(
                                                    BigDecimal(localDetailBean.incomeAmount).subtract(
                                                        BigDecimal(amount)
                                                    ).toString()
                                                )

                                                homeBillBean.setTotalIncomeAmount(
                                                    BigDecimal(homeBillBean.totalIncomeAmount).subtract(
                                                        BigDecimal(amount)
                                                    ).toString()
                                                )
                                            } else {
                                                localDetailBean.setExpenditureAmount(
                                                    BigDecimal(localDetailBean.expenditureAmount).subtract(
                                                        BigDecimal(amount)
                                                    ).toString()
                                                )
                                                homeBillBean.setTotalExpenditureAmount(
                                                    BigDecimal(homeBillBean.totalExpenditureAmount).subtract(
                                                        BigDecimal(amount)
                                                    ).toString()
                                                )
                                            }
                                            // Removal is followed at once by break, for the same
                                            // iterator reason as in the header branch.
                                            itemList.remove(localBookItem)
                                            hasChange = true
                                            break
                                        }
                                    }
                                    //如果此日历表中的月消费列表完成被移走，那么再删除月日历表
                                    if (itemList.size == 0) {
                                        detailList.remove(localDetailBean)
                                        break
                                    }
                                }
                            }
                        }
                    }
                    SharedPreUtils.getInstance()
                        .setDataList("billInfoList", billInfoList)
                    isRefresh = false
                    isLoadMore = false
                    //删除刷新列表
                    refreshLocalData()
                }
            }

        }
        // The adapter gets the dataList instance itself, which setListData later refills.
        acountMonthBillAapter = AccountMonthBillAapter(dataList)
        rv_month_bill.adapter = acountMonthBillAapter
        // First load, for the current month.
        refreshLocalData()
    }

    /**
     * Wires the pull gestures, row clicks, the add button and the month picker. It relies on the
     * adapter that initView created.
     */
    override fun initData() {
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            // Pull-down moves to a later month. It takes the first stored element, in list order,
            // whose date is after chooseMonth. That is the following month only if the stored list
            // is in date order.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                isLoadMore = false
                val billInfoList =
                    SharedPreUtils.getInstance().getDataList<WQLocalBillInfo>("billInfoList")
                billInfoList?.let {
                    var lastDate = ""
                    var hasChange = false
                    for (localBillInfo in billInfoList) {
                        if (!hasChange && chooseMonth != localBillInfo.getDate()) {
                            if (compareDate(chooseMonth, localBillInfo.getDate())) {
                                lastDate = localBillInfo.getDate()
                                hasChange = true
                            }
                        }
                    }
                    // When no later month exists, chooseMonth stays the same and only the spinner
                    // is stopped.
                    if (lastDate.length > 0) {
                        chooseMonth = lastDate
                        val monthList = chooseMonth.split("-")
                        tv_year.text = monthList[0]
                        tv_month.text = monthList[1]
                        refreshLocalData()
                    } else {
                        refresh.finishRefresh()
                        refresh.finishLoadMore()
                    }

                } ?: let {
                    tv_income.text = "0"
                    tv_expend.text = "0"
                    rv_month_bill.visibility = View.GONE
                    ll_month_no_bill.visibility = View.VISIBLE
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            }
        })
        // Load-more fires only when the user drags up, not when the list reaches its end.
        refresh.setEnableAutoLoadMore(false)

        // Registered after the combined listener above, whose onLoadMore is empty, so this lambda
        // carries the load-more logic. It moves to an earlier month. Each match overwrites
        // nextDate, so the last stored element dated before chooseMonth wins.
        refresh.setOnLoadMoreListener {
            isRefresh = false
            isLoadMore = true
            val billInfoList =
                SharedPreUtils.getInstance().getDataList<WQLocalBillInfo>("billInfoList")
            var nextDate = ""
            billInfoList?.let {
                for (localBillInfo in billInfoList) {
                    if (chooseMonth != localBillInfo.date) {
                        if (compareDate(localBillInfo.date, chooseMonth)) {
                            nextDate = localBillInfo.date
                        }
                    }
                }

                if (nextDate.length > 0) {
                    chooseMonth = nextDate
                    val monthList = chooseMonth.split("-")
                    tv_year.text = monthList[0]
                    tv_month.text = monthList[1]
                    refreshLocalData()
                } else {
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }
            } ?: let {
                tv_income.text = "0"
                tv_expend.text = "0"
                rv_month_bill.visibility = View.GONE
                ll_month_no_bill.visibility = View.VISIBLE
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }

        }

        // Only taps on ll_item rows act, and header rows have a null userAccountBook, so only
        // entry rows open the detail screen. Request code 100 makes onActivityResult reload the
        // month when the user comes back.
        acountMonthBillAapter!!.setOnItemClickListener { _, view, position ->
            when (view.id) {
                R.id.ll_item -> {
                    val section: WQHomeSection = dataList[position]
                    section.userAccountBook?.let {
                        val bookItem: WQHomeBillBean.DailyBillDetail.UserAccountBook = it
                        val intent = Intent(context, BillDetailsActivity::class.java)
                        intent.putExtra("billId", bookItem.id)
                        intent.putExtra("dailyBillId", bookItem.dailyBillId)
                        intent.putExtra("billTypeName", bookItem.billTypeName)
                        intent.putExtra("billName", bookItem.billName)
                        intent.putExtra("billAmount", bookItem.billAmount.toString())
                        intent.putExtra("billDate", bookItem.billDate)
                        intent.putExtra("remarks", bookItem.remarks)
                        intent.putExtra("chooseMonth", chooseMonth)
                        startActivityForResult(intent, 100)
                    }
                }
            }
        }
        // Opens the add screen with the same request code 100, so returning from it reloads the
        // shown month.
        RxUtils.doubleClick(iv_append_bill, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivityForResult(
                    Intent(
                        activity,
                        AppendBillActivity::class.java
                    ), 100
                )
            }
        })
        //选择所在的月份
        RxUtils.doubleClick(ll_month_choose, object : RxUtils.OnEvent {
            // The picker is pre-selected from chooseMonth's year and month parts.
            override fun onEventClick() {
                val picker = MonthPicker(requireActivity())
                picker.setTopLineColorRes(R.color.colorF9)
                picker.selectedTextColorRes = R.color.color3E84E9
                picker.unselectedTextColorRes = R.color.colorD6D7D9
                picker.topLineHeight = 1
                picker.topLineColorRes = R.color.colorECEDEF
                picker.bottomLineColorRes = R.color.colorF9
                picker.setLabelTextColor(Color.parseColor("#D6D7D9"))
                picker.labelTextSize = 13
                picker.setOnlyCurrentYear(false)
                picker.selectedMonth =
                    chooseMonth.split("-")[1].toInt()
                picker.selectedYear =
                    chooseMonth.split("-")[0].toInt()
                // A CN-country locale gets 年/月 labels and wheel mode; every other locale gets the
                // non-wheel mode without those labels.
                if (Locale.getDefault().country == "CN") {
                    picker.setMonthLabel("月")
                    picker.setYearLabel("年")
                    picker.setTextSize(13)
                    picker.setWheelModeEnabled(true)
                } else {
                    picker.setWheelModeEnabled(false)
                }
                // The picked month is zero-padded, so 3 becomes "03" and chooseMonth matches the
                // stored "yyyy-MM" dates.
                picker.setOnMonthPickedListener { month, year ->
                    tv_year.text = year.toString()
                    tv_month.text = if (month < 10) "0" + month else "" + month
                    isRefresh = false
                    isLoadMore = false
                    chooseMonth = year.toString() + "-" + (if (month < 10) "0" + month else "" + month)
                    refreshLocalData()
                }
                picker.show()
            }
        })

    }

    /**
     * Returns true only when nowDate is a strictly earlier month than compareDate. A month
     * compared with the month after it gives true; equal months, the reverse order or a string
     * that cannot be parsed give false.
     */
    fun compareDate(nowDate: String, compareDate: String): Boolean {
        val format = SimpleDateFormat("yyyy-MM")
        try {
            val dateNow = format.parse(nowDate)
            val dateCompare = format.parse(compareDate)
            return dateNow.before(dateCompare)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Any return with request code 100 reloads the month, whatever resultCode says, so a cancelled
     * edit also reloads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            isRefresh = false
            isLoadMore = false
            refreshLocalData()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Loads chooseMonth from storage into the list, or shows the empty state, and then stops both
     * spinners.
     */
    fun refreshLocalData() {
        //从本地获取并 更新当前日期的数据
        var getNowMonthData = false
        val billInfoList =
            SharedPreUtils.getInstance().getDataList<WQLocalBillInfo>("billInfoList")
        billInfoList?.let {
            for (localBillInfo in billInfoList) {
                // There is no break, so if the month appears more than once, the last matching
                // element is the one displayed.
                if (localBillInfo.getDate() == chooseMonth) {
                    setListData(localBillInfo.jzHomeBillBean!!)
                    getNowMonthData = true
                }
            }
        } ?: let {
            tv_income.text = "0"
            tv_expend.text = "0"
            getNowMonthData = false
        }

        // No stored element for the month: the code clears the rows, shows the empty view and
        // zeros both totals.
        if (!getNowMonthData) {
            rv_month_bill.removeAllViews()
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE
            tv_income.text = "0"
            tv_expend.text = "0"
        }
        // Reached on every path, so this is what ends the refresh and load-more spinners started
        // by the gestures.
        refresh.finishRefresh()
        refresh.finishLoadMore()
    }

    /**
     * Shows the totals, flattens the days into dataList and, when a flag is set, plays the
     * slide-in animation.
     */
    fun setListData(data: WQHomeBillBean) {
        dataList.clear()
        rv_month_bill.removeAllViews()

        val totalIncomeAmount = data.totalIncomeAmount.toString()
        // Only "0.0" and "0.00" collapse to "0"; any other value, such as "0.000", is shown as it
        // is.
        val totalIncomeStr =
            if (totalIncomeAmount == "0.0" || totalIncomeAmount == "0.00") "0" else totalIncomeAmount
        tv_income.text = totalIncomeStr
        // The text shrinks as the string grows: "12345.67" (8 characters) stays at 25, "123456.78"
        // (9 characters) drops to 19, and anything over 10 characters drops to 16.
        if (data.totalIncomeAmount.toString().length > 10) {
            tv_income.textSize = 16f
        } else if (data.totalIncomeAmount.toString().length > 8) {
            tv_income.textSize = 19f
        } else {
            tv_income.textSize = 25f
        }

        val totalExpenditureAmount = data.totalExpenditureAmount.toString()
        val totalExpenditureStr = if (totalExpenditureAmount.equals("0.0") || totalExpenditureAmount.equals("0.00")) "0" else totalExpenditureAmount
        tv_expend.text = totalExpenditureStr
        if (data.totalExpenditureAmount.toString().length > 10) {
            tv_expend.textSize = 16f
        } else if (data.totalExpenditureAmount.toString().length > 8) {
            tv_expend.textSize = 19f
        } else {
            tv_expend.textSize = 25f
        }

        if (data.lastMonth.isNullOrEmpty()) {
            lastMonth = ""
        } else {
            lastMonth = data.lastMonth
        }
        if (data.nextMonth.isNullOrEmpty()) {
            nextMonth = ""
        } else {
            nextMonth = data.nextMonth
        }

        // Each day adds one header row followed by its entry rows. A day with null or empty
        // entries still gets its header.
        val list = data.dailyBillDetailList!!
        if (!list.isEmpty()) {
            for (detailBean in list) {
                val headerSection =
                    WQHomeSection(true, detailBean)
                dataList.add(headerSection)
                val bookList = detailBean.userAccountBooks
                if (bookList != null && !bookList.isEmpty()) {
                    for (item in bookList) {
                        val sectionItem =
                            WQHomeSection(item)
                        dataList.add(sectionItem)
                    }
                }
            }
        }
        if (dataList.size > 0) {
            rv_month_bill.visibility = View.VISIBLE
            ll_month_no_bill.visibility = View.GONE
        } else {
            rv_month_bill.visibility = View.GONE
            ll_month_no_bill.visibility = View.VISIBLE
        }
        // Called after the list is refilled, so the adapter redraws every row from the new
        // contents.
        acountMonthBillAapter!!.notifyDataSetChanged()

        rv_month_bill.measure(0, 0)
        val measuredListHeight = rv_month_bill.measuredHeight

        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        // Screen height in pixels, used as the start offset of the load-more animation.
        val screenHeight: Int = dm.heightPixels
        // Pull-down animation: the list slides down from 1000px above over 400ms. Pulling is
        // disabled and the header and footer heights are set to 0 while it runs, then restored to
        // 100 when it ends. fillAfter keeps the list at its final position.
        if (isRefresh) {
            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)
            refresh.setHeaderHeight(0f)
            refresh.setFooterHeight(0f)

            var translationUpAnimation = TranslateAnimation(
                0f, 0f,
                -1000f, 0f
            )
            translationUpAnimation.duration = 400
            translationUpAnimation.isFillEnabled = true
            translationUpAnimation.fillAfter = true
            translationUpAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    refresh.setEnableRefresh(true)
                    refresh.setEnableLoadMore(true)
                    refresh.setHeaderHeight(100f)
                    refresh.setFooterHeight(100f)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            rv_month_bill.animation = translationUpAnimation
            translationUpAnimation.startNow()
            rv_month_bill.scrollToPosition(0)
        }
        // Load-more animation: the list rises from screenHeight - 300 below, so a 2000px screen
        // starts it 1700px down. Only the enable flags are toggled here; the heights are left as
        // they are.
        if (isLoadMore) {
            refresh.setEnableRefresh(false)
            refresh.setEnableLoadMore(false)
            var translationUpAnimation = TranslateAnimation(
                0f,
                0f,
                (screenHeight - 300).toFloat(),
                0f
            )
            translationUpAnimation.duration = 400
            translationUpAnimation.isFillEnabled = true
            translationUpAnimation.fillAfter = true
            translationUpAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    refresh.setEnableLoadMore(true)
                    refresh.setEnableRefresh(true)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            rv_month_bill.animation = translationUpAnimation
            translationUpAnimation.startNow()
            // Each new month opens at its first row.
            rv_month_bill.scrollToPosition(0)
        }

    }


    /**
     * Uses the system display density and rounds to the nearest pixel: 67dp at density 3.0 gives
     * 201.5, which becomes 201.
     */
    fun dp2px(dp: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

}
