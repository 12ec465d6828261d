/*
 * Builds and shows a mortgage repayment summary and a month-by-month schedule for a loan handed
 * over through a static companion field. actionStart stores the WCMortgage and launches the
 * screen. initData then picks one of four calculators by repayment method (等额本金, equal principal,
 * or 等额本息, equal installment) and by whether one loan or a commercial-plus-fund pair is given.
 * Each calculator fills the summary views and passes a list of WCMortgageMonth rows to the adapter
 * created in initView. All amounts are computed in 万元 (units of 10,000 yuan) and multiplied by
 * 10000 only for display.
 */
package com.xd.callshow.swing.ui.mortgage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.StatusBarUtil

import kotlin.math.pow

class WCMortgageResultActivity : BaseZXActivity() {

    /**
     * Stays null until initView runs; the calculators call it with a safe call, so if initData ran
     * earlier the schedule would be dropped silently.
     */
    var mortgageMonthAdapter: WCMortgageMonthAdapter? = null

    companion object {
        /**
         * Shared by every instance and never cleared, so it holds the last loan passed to
         * actionStart. Calculators dereference its year with !!, so it must be set before the
         * screen initialises.
         */
        var mortgage : WCMortgage? = null

        fun actionStart(activity: Activity, mortgage: WCMortgage) {
            this.mortgage = mortgage
            activity.startActivity(Intent(activity, WCMortgageResultActivity::class.java))
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_mortgage_result
    }

    /**
     * Equal-principal schedule for a single loan: each month repays amount/N of principal plus
     * interest on the balance still owed. Example: 12 万 at 6% for 1 year gives N=12, 1 万 principal
     * a month, first payment 1.06 (10600.00 yuan), last 1.005, total interest 0.005×78 = 0.39
     * (3900.00 yuan).
     */
    private fun toBJResult(amount: String, rate: String) {
        val rl_mortgage_result: RelativeLayout = findViewById(R.id.rl_mortgage_result)
        rl_mortgage_result.visibility = View.VISIBLE
        val rl_mortgage_result_com: RelativeLayout = findViewById(R.id.rl_mortgage_result_com)
        rl_mortgage_result_com.visibility = View.GONE
        val data: MutableList<WCMortgageMonth> = mutableListOf()
        val wanyuan = amount.toDouble()
        val year_rate = rate.toDouble() * 0.01
        val month_rate = year_rate / 12
        // Zero years gives N=0, so bj_month becomes non-finite and reading a[0] below throws on
        // the empty array.
        val N: Int = (mortgage?.year)!!.toInt() * 12
        val bj_month = wanyuan / N
        var a = DoubleArray(N)
        var repayment = 0.0
        var remain = wanyuan
        for (i in 0..N - 1) {
            // Interest is charged on the balance before this month's principal, derived from the
            // original amount minus i full principal shares rather than from remain.
            val lx = month_rate * (wanyuan - i * bj_month)
            a[i] = bj_month + lx
            repayment += a[i]
            // Balance after this month; the last row ends near zero, up to floating-point
            // rounding.
            remain -= bj_month
            data.add(WCMortgageMonth(a[i], bj_month, lx,remain))
        }
        var rebx = repayment - wanyuan
        val tv_type : TextView = findViewById(R.id.tv_type)
        tv_type.text = "首月月供"
        val tv_first_pay : TextView = findViewById(R.id.tv_first_pay)
        // Only the first month is shown, and it is the largest payment because interest falls each
        // month.
        tv_first_pay.text = String.format("%.2f",a[0] * 10000)
        val tv_amount : TextView = findViewById(R.id.tv_amount)
        tv_amount.text = amount+"万元"
        val tv_rate : TextView = findViewById(R.id.tv_rate)
        tv_rate.text = rate+"%"
        val tv_time : TextView = findViewById(R.id.tv_time)
        tv_time.text = mortgage?.year.toString() +  '年'
        val tv_extra : TextView = findViewById(R.id.tv_extra)
        tv_extra.text = "累计利息(元)："+String.format("%.2f",rebx * 10000)
        val tv_backtotal : TextView = findViewById(R.id.tv_backtotal)
        tv_backtotal.text = "累计还款金额(元)："+String.format("%.2f",repayment * 10000)
        mortgageMonthAdapter?.setNewInstance(data)
    }

    /**
     * Combined equal-principal loan: the a pair is the commercial loan and the b pair is the fund
     * loan, per initData's call. Each part is amortised at its own rate over the same N months,
     * and every row sums both parts.
     */
    private fun toBJComResult(amount_a: String,rate_a: String ,amount_b: String,rate_b: String) {
        val rl_mortgage_result: RelativeLayout = findViewById(R.id.rl_mortgage_result)
        rl_mortgage_result.visibility = View.GONE
        val rl_mortgage_result_com: RelativeLayout = findViewById(R.id.rl_mortgage_result_com)
        rl_mortgage_result_com.visibility = View.VISIBLE
        val data: MutableList<WCMortgageMonth> = mutableListOf()
        val wanyuan_a = amount_a.toDouble()
        val year_rate_a = rate_a.toDouble() * 0.01
        val month_rate_a = year_rate_a / 12
        val N: Int = (mortgage?.year)!!.toInt() * 12
        val wanyuan_b = amount_b.toDouble()
        val year_rate_b = rate_b.toDouble() * 0.01
        val month_rate_b = year_rate_b / 12
        val bj_month = wanyuan_a / N
        val bj_month_b = wanyuan_b / N
        var all_month = bj_month + bj_month_b
        var a = DoubleArray(N)
        var repayment = 0.0
        var remain = wanyuan_a + wanyuan_b
        for (i in 0..N - 1) {
            val lx_a = month_rate_a * (wanyuan_a - i * bj_month)
            val lx_b = month_rate_b * (wanyuan_b - i * bj_month_b)
            a[i] = bj_month + lx_a + bj_month_b + lx_b
            repayment += a[i]
            // The balance drops by the combined principal, which is constant every month.
            remain -= all_month
            data.add(WCMortgageMonth(a[i], all_month, lx_a + lx_b,remain))
        }
        // Interest is total paid minus both principals together.
        var rebx = repayment - (wanyuan_a + wanyuan_b)
        val tv_com_type : TextView = findViewById(R.id.tv_com_type)
        tv_com_type.text = "首月月供"
        val tv_first_com_pay : TextView = findViewById(R.id.tv_first_com_pay)
        tv_first_com_pay.text = String.format("%.2f",a[0] * 10000)
        val tv_com_fund_amount : TextView = findViewById(R.id.tv_com_fund_amount)
        tv_com_fund_amount.text = amount_b + "万元"
        val tv_com_fund_rate : TextView = findViewById(R.id.tv_com_fund_rate)
        tv_com_fund_rate.text = rate_b + "%"
        val tv_com_fund_time : TextView = findViewById(R.id.tv_com_fund_time)
        tv_com_fund_time.text = mortgage?.year.toString() +  '年'
        val tv_com_bus_amount : TextView = findViewById(R.id.tv_com_bus_amount)
        tv_com_bus_amount.text = amount_a + "万元"
        val tv_com_bus_rate : TextView = findViewById(R.id.tv_com_bus_rate)
        tv_com_bus_rate.text = rate_a + "%"
        val tv_com_bus_time : TextView = findViewById(R.id.tv_com_bus_time)
        tv_com_bus_time.text = mortgage?.year.toString() +  '年'
        val tv_com_extra : TextView = findViewById(R.id.tv_com_extra)
        tv_com_extra.text = "累计利息(元)："+String.format("%.2f",rebx * 10000)
        val tv_com_backtotal : TextView = findViewById(R.id.tv_com_backtotal)
        tv_com_backtotal.text = "累计还款金额(元)："+String.format("%.2f",repayment * 10000)
        mortgageMonthAdapter?.setNewInstance(data)
    }

    /**
     * Equal-installment (annuity) schedule: payment a = P·r·(1+r)^N/((1+r)^N−1). Example: 12 万 at
     * 6% for 1 year gives r=0.005 and a ≈ 1.032797 (≈10327.97 yuan), with total interest ≈0.3936
     * 万. A zero rate makes this 0/0, so every figure becomes NaN.
     */
    private fun toBXResult(amount: String, rate: String) {
        val rl_mortgage_result: RelativeLayout = findViewById(R.id.rl_mortgage_result)
        rl_mortgage_result.visibility = View.VISIBLE
        val rl_mortgage_result_com: RelativeLayout = findViewById(R.id.rl_mortgage_result_com)
        rl_mortgage_result_com.visibility = View.GONE
        val data: MutableList<WCMortgageMonth> = mutableListOf()
        var wanyuan = amount.toDouble()
        val year_rate = rate.toDouble() * 0.01
        val month_rate = year_rate / 12
        val N: Int = (mortgage?.year)!!.toInt() * 12
        val A = wanyuan * month_rate
        val B = (1+month_rate)
        val a = A*B.pow(N)/(B.pow(N)-1)
        val repayment = a*N
        // This must be computed before the loop below, because the loop reduces wanyuan to the
        // remaining balance.
        val rebx = repayment - wanyuan
        val tv_type : TextView = findViewById(R.id.tv_type)
        tv_type.text = "每月月供"
        val tv_first_pay : TextView = findViewById(R.id.tv_first_pay)
        tv_first_pay.text = String.format("%.2f",a * 10000)
        val tv_amount : TextView = findViewById(R.id.tv_amount)
        tv_amount.text = amount+"万元"
        val tv_rate : TextView = findViewById(R.id.tv_rate)
        tv_rate.text = rate+"%"
        val tv_time : TextView = findViewById(R.id.tv_time)
        tv_time.text = mortgage?.year.toString() +  '年'
        val tv_extra : TextView = findViewById(R.id.tv_extra)
        tv_extra.text = "累计利息(元)："+String.format("%.2f",rebx * 10000)
        val tv_backtotal : TextView = findViewById(R.id.tv_backtotal)
        tv_backtotal.text = "累计还款金额(元)："+String.format("%.2f",repayment * 10000)
        for (i in 0..N - 1) {
            // Principal in month i grows as A·B^i/(B^N−1), and interest is the rest of the fixed
            // payment; the two always sum to a. In month 0 the interest part equals A, the
            // interest on the full principal.
            val bjhj = A * B.pow(i) / (B.pow(N)-1)
            val lxhj = A*(B.pow(N)-B.pow(i)) / (B.pow(N)-1)
            wanyuan -= bjhj
            data.add(WCMortgageMonth(a, bjhj, lxhj,wanyuan))
        }
        mortgageMonthAdapter?.setNewInstance(data)
    }

    /**
     * Combined equal-installment loan: the monthly payment is the sum of two separate annuity
     * payments, commercial (a) and fund (b), at their own rates over the same N months.
     */
    private fun toBXComResult(amount_a: String,rate_a: String ,amount_b: String,rate_b: String) {
        val rl_mortgage_result: RelativeLayout = findViewById(R.id.rl_mortgage_result)
        rl_mortgage_result.visibility = View.GONE
        val rl_mortgage_result_com: RelativeLayout = findViewById(R.id.rl_mortgage_result_com)
        rl_mortgage_result_com.visibility = View.VISIBLE
        val data: MutableList<WCMortgageMonth> = mutableListOf()
        val wanyuan_a = amount_a.toDouble()
        val year_rate_a = rate_a.toDouble() * 0.01
        val month_rate_a = year_rate_a / 12
        val N: Int = (mortgage?.year)!!.toInt() * 12
        val wanyuan_b = amount_b.toDouble()
        val year_rate_b = rate_b.toDouble() * 0.01
        val month_rate_b = year_rate_b / 12
        val A = wanyuan_a * month_rate_a
        val B = (1+month_rate_a)
        val a = A*B.pow(N)/(B.pow(N)-1)+(wanyuan_b * month_rate_b)*(1+month_rate_b).pow(N)/((1+month_rate_b).pow(N)-1)
        val repayment = a*N
        var remain = wanyuan_a + wanyuan_b
        // Uses remain while it still holds the full combined principal; the loop below then counts
        // it down.
        val rebx = repayment - remain
        val tv_com_type : TextView = findViewById(R.id.tv_com_type)
        tv_com_type.text = "每月月供"
        val tv_first_com_pay : TextView = findViewById(R.id.tv_first_com_pay)
        tv_first_com_pay.text = String.format("%.2f",a * 10000)
        val tv_com_fund_amount : TextView = findViewById(R.id.tv_com_fund_amount)
        tv_com_fund_amount.text = amount_b + "万元"
        val tv_com_fund_rate : TextView = findViewById(R.id.tv_com_fund_rate)
        tv_com_fund_rate.text = rate_b + "%"
        val tv_com_fund_time : TextView = findViewById(R.id.tv_com_fund_time)
        tv_com_fund_time.text = mortgage?.year.toString() +  '年'
        val tv_com_bus_amount : TextView = findViewById(R.id.tv_com_bus_amount)
        tv_com_bus_amount.text = amount_a + "万元"
        val tv_com_bus_rate : TextView = findViewById(R.id.tv_com_bus_rate)
        tv_com_bus_rate.text = rate_a + "%"
        val tv_com_bus_time : TextView = findViewById(R.id.tv_com_bus_time)
        tv_com_bus_time.text = mortgage?.year.toString() +  '年'
        val tv_com_extra : TextView = findViewById(R.id.tv_com_extra)
        tv_com_extra.text = "累计利息(元)："+String.format("%.2f",rebx * 10000)
        val tv_com_backtotal : TextView = findViewById(R.id.tv_com_backtotal)
        tv_com_backtotal.text = "累计还款金额(元)："+String.format("%.2f",repayment * 10000)
        // Each row recomputes both annuities' month-i principal and interest split and adds them,
        // so bjhj + lxhj matches a.
        for (i in 0..N - 1) {
            val first_lx_a = wanyuan_a * month_rate_a
            val factor_a = (1+month_rate_a)
            val bj_a = first_lx_a*factor_a.pow(i)/(factor_a.pow(N)-1)
            val first_lx_b = wanyuan_b * month_rate_b
            val factor_b = (1+month_rate_b)
            val bj_b = first_lx_b*factor_b.pow(i)/(factor_b.pow(N)-1)
            val bjhj = bj_a + bj_b
            val lxhj = first_lx_a*(factor_a.pow(N)-factor_a.pow(i))/(factor_a.pow(N)-1) + first_lx_b*(factor_b.pow(N)-factor_b.pow(i))/(factor_b.pow(N)-1)
            remain -= bjhj
            data.add(WCMortgageMonth(a, bjhj, lxhj,remain))
        }
        mortgageMonthAdapter?.setNewInstance(data)
    }

    /**
     * Only the two exact method strings produce output; any other value leaves the result views
     * unfilled. The combined branch also catches the case where both amounts are null, and its !!
     * then throws. A chosen amount whose rate is null, or any amount or rate string that is not
     * numeric, also throws.
     */
    override fun initData() {
        when(mortgage?.way){
            "等额本金" -> {
                if (mortgage?.busAmount != null && mortgage?.fundAmount == null){
                    toBJResult(mortgage?.busAmount!!,mortgage?.busRate!!)
                }else if (mortgage?.busAmount == null && mortgage?.fundAmount != null){
                    toBJResult(mortgage?.fundAmount!!,mortgage?.fundRate!!)
                }else{
                    toBJComResult(mortgage?.busAmount!!, mortgage?.busRate!!,mortgage?.fundAmount!!, mortgage?.fundRate!!)
                }
            }
            "等额本息" -> {
                if (mortgage?.busAmount != null && mortgage?.fundAmount == null){
                    toBXResult(mortgage?.busAmount!!,mortgage?.busRate!!)
                }else if (mortgage?.busAmount == null && mortgage?.fundAmount != null){
                    toBXResult(mortgage?.fundAmount!!,mortgage?.fundRate!!)
                }else{
                    toBXComResult(mortgage?.busAmount!!, mortgage?.busRate!!,mortgage?.fundAmount!!, mortgage?.fundRate!!)
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rl_top: RelativeLayout = findViewById(R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this, true)
        MmkvUtil.set("isFirst", true)
        MmkvUtil.set("isFirst5", true)
        val tv_title: TextView = findViewById(R.id.tv_title)
        tv_title.text = "房贷计算"
        val iv_back: ImageView = findViewById(R.id.iv_back)
        iv_back.setOnClickListener {
            finish()
        }

        // Vertical scrolling is disabled on the list's own layout manager, so the RecyclerView
        // does not scroll its rows itself.
        val layoutManager = object : LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val rcv_month : RecyclerView = findViewById(R.id.rcv_month)
        rcv_month.layoutManager = layoutManager
        mortgageMonthAdapter = WCMortgageMonthAdapter()
        rcv_month.adapter = mortgageMonthAdapter
    }
}
