/*
 * Drives the mortgage calculator fragment inside a bare AppCompatActivity under Robolectric. Each
 * test types into one tab's fields and clicks its start button, then rebuilds the result screen
 * from the intent the host recorded and reads its views. Clicks pass through an RxJava throttle,
 * so setUp points the computation scheduler at a TestScheduler and click() moves that clock on.
 * tearDown undoes the hook and stops Koin. The expected figures fit amounts entered in units of
 * 10,000 yuan, so "100" over 30 years is 1,000,000 yuan over 360 months.
 */
package com.xd.callshow.swing.ui.mortgage

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.xd.callshow.swing.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

/** 房贷计算：在真实的 WCMortgageFragment 里输入并点击开始计算，看 WCMortgageResultActivity 的结果 */
@RunWith(RobolectricTestRunner::class)
class WCMortgageFragmentTest {
    // RxUtils.doubleClick 用 throttleFirst(2s) 防连点：测试里用可拨动的时钟
    private val clock = TestScheduler()
    private lateinit var host: AppCompatActivity
    private lateinit var fragment: WCMortgageFragment

    @Before
    fun setUp() {
        // Set before the fragment is added, because the scheduler is looked up when the throttle
        // is built; once that has happened, changing the hook would not reach it.
        RxJavaHooks.setOnComputationScheduler { clock }
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = WCMortgageFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    @After
    fun tearDown() {
        // Puts RxJava's global hooks back so the next test does not share this clock; Koin's
        // context is global too and is stopped so the next test's application can start it again.
        RxJavaHooks.reset()
        stopKoin()
    }

    /**
     * Sets only the listed fields and leaves the rest with their text; inputChecksShowTheirToasts
     * relies on this when it changes only the amount and the term.
     */
    private fun View.input(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    private fun click(button: View) {
        button.performClick()
        // Three seconds is past the 2 s throttle window, so the next click in the same test counts
        // as a new one instead of being swallowed.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
    }

    private fun result(): WCMortgageResultActivity {
        // nextStartedActivity removes the intent it returns, so each call sees the next launch and
        // null means there was none.
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(WCMortgageResultActivity::class.java, intent).setup().get()
    }

    private fun WCMortgageResultActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun commercialEqualInstallment() {
        // Equal instalments at 4.9 % a year: r = 0.049/12 ≈ 0.0040833 and n = 360, so the payment
        // is 1,000,000·r·(1+r)^n/((1+r)^n−1) ≈ 5307.27, and the interest is about 360 × 5307.27 −
        // 1,000,000.
        val tab = fragment.tab01!!
        tab.input(R.id.et_mor_amount to "100", R.id.et_mor_rate to "4.9", R.id.et_mor_time to "30")
        click(tab.findViewById(R.id.bt_start_1))
        val result = result()
        assertEquals("每月月供", result.text(R.id.tv_type))
        assertEquals("5307.27", result.text(R.id.tv_first_pay))
        assertEquals("累计利息(元)：910616.19", result.text(R.id.tv_extra))
        val table = result.findViewById<RecyclerView>(R.id.rcv_month)
        assertEquals(360, table.adapter!!.itemCount)
        val first = table.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("第1期", first.findViewById<TextView>(R.id.month).text.toString())
        assertEquals("5307.27", first.findViewById<TextView>(R.id.monthpayment).text.toString())
    }

    @Test
    fun commercialEqualPrincipal() {
        val tab = fragment.tab01!!
        // Equal principal: 1,000,000/360 ≈ 2777.78 of principal plus 1,000,000 × 0.049/12 ≈
        // 4083.33 of interest gives the first month's 6861.11; the total interest is 4083.33 ×
        // 361/2 ≈ 737041.67.
        tab.findViewById<RadioButton>(R.id.rbu_tab02).performClick()
        tab.input(R.id.et_mor_amount to "100", R.id.et_mor_rate to "4.9", R.id.et_mor_time to "30")
        click(tab.findViewById(R.id.bt_start_1))
        val result = result()
        assertEquals("首月月供", result.text(R.id.tv_type))
        assertEquals("6861.11", result.text(R.id.tv_first_pay))
        assertEquals("累计利息(元)：737041.67", result.text(R.id.tv_extra))
    }

    @Test
    fun combinedLoan() {
        host.findViewById<RadioButton>(R.id.mortgage_radio_three).performClick()
        // The radio button is found through the host because the fragment's views sit in its
        // content; choosing it must move the pager to its third page, index 2.
        assertEquals(2, host.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)
        val tab = fragment.tab03!!
        // 60 at 4.9 % pays about 3184.36 a month and 40 at 3.25 % about 1740.82, which sums to
        // 4925.19; 360 such months repay about 1,773,067.
        tab.input(R.id.et_mor_bus_amount to "60", R.id.et_mor_bus_rate to "4.9",
            R.id.et_mor_fund_amount to "40", R.id.et_mor_fund_rate to "3.25", R.id.et_mor_com_time to "30")
        click(tab.findViewById(R.id.bt_start_3))
        val result = result()
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.rl_mortgage_result_com).visibility)
        assertEquals("4925.19", result.text(R.id.tv_first_com_pay))
        assertEquals("60万元", result.text(R.id.tv_com_bus_amount))
        assertEquals("3.25%", result.text(R.id.tv_com_fund_rate))
        assertEquals("累计还款金额(元)：1773066.82", result.text(R.id.tv_com_backtotal))
    }

    @Test
    fun inputChecksShowTheirToasts() {
        val tab = fragment.tab01!!
        val start = tab.findViewById<View>(R.id.bt_start_1)
        click(start)
        assertEquals("请输入贷款金额！", ShadowToast.getTextOfLatestToast())
        tab.input(R.id.et_mor_amount to "10000", R.id.et_mor_rate to "4.9", R.id.et_mor_time to "30")
        click(start)
        // 10000 exceeds the 9999 cap while the rate and term are valid, so only the amount check
        // fails.
        assertEquals("贷款金额最高为9999w元！", ShadowToast.getTextOfLatestToast())
        tab.input(R.id.et_mor_amount to "100", R.id.et_mor_time to "31")
        click(start)
        // The amount is back to 100 and the rate is kept from before, so only the 31-year term
        // fails the 30-year cap.
        assertEquals("贷款期限最高为30年！", ShadowToast.getTextOfLatestToast())
        // None of the three refused clicks started the result screen.
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }
}
