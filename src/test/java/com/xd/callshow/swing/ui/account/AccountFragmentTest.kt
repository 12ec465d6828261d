/*
 * Adds, edits, deletes and browses bills inside a real AccountFragment hosted in a bare activity,
 * going through AppendBillActivity and BillDetailsActivity as a user would. Activities started
 * from a page are built from their intents by opened. When one closes, its result is handed back
 * with receiveResult, as Android would do. Every click moves the Rx computation clock past the
 * double-click throttle and idles the main looper, so no click in a sequence is swallowed.
 * overview turns the month screen into strings, the head line first and then one line per row, and
 * the tests compare these strings with the expected totals.
 */
package com.xd.callshow.swing.ui.account

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.xd.callshow.swing.R
import com.yanzhenjie.recyclerview.SwipeMenuLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/** 记账：在真实的 AccountFragment 里记账、看月账单、修改、删除、切换月份 */
@RunWith(RobolectricTestRunner::class)
class AccountFragmentTest {
    // RxUtils.doubleClick 用 throttleFirst(2s) 防连点：测试里用可拨动的时钟
    private val clock = TestScheduler()
    private lateinit var host: AppCompatActivity
    private val today: Calendar = Calendar.getInstance()
    /**
     * Set to day 1 so the date exists whatever today is: from 31 March, adding -1 month gives the
     * last day of February, and setting day 1 gives 1 February.
     */
    private val lastMonth: Calendar = Calendar.getInstance().apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 1) }

    @Before
    fun setUp() {
        // The hook is set before the fragment is created, so the throttles it sets up run on
        // clock.
        RxJavaHooks.setOnComputationScheduler { clock }
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views exist before any test
        // starts.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, AccountFragment()).commitNow()
    }

    @After
    fun tearDown() {
        // Reset so that later tests get the real computation scheduler.
        RxJavaHooks.reset()
        stopKoin()
    }

    /**
     * One second of looper time lets posted work and short delays finish.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun click(view: View) {
        view.performClick()
        // Three seconds is past the two-second throttle window, so the next click in a sequence
        // counts.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        idle()
    }

    private fun click(activity: Activity, id: Int) = click(activity.findViewById<View>(id))

    /** 上一次点击打开的页面，像 Android 那样启动它 */
    private inline fun <reified A : Activity> opened(from: Activity): Pair<Intent, A> {
        // Fails unless the last started activity is of type A; that activity is then built from
        // the same intent, so it sees the extras its caller put in.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        return intent to Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    private fun ym(c: Calendar) = SimpleDateFormat("yyyy-MM").format(c.time)
    private fun ymd(c: Calendar) = SimpleDateFormat("yyyy-MM-dd").format(c.time)

    private fun pickDate(activity: Activity, date: Calendar) {
        // DatePickerDialog months are zero-based like Calendar.MONTH, so the values pass straight
        // through.
        click(activity, R.id.tv_time)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** 键盘输入：数字、. + - 和 "="（tv_finish） */
    private fun press(activity: Activity, keys: String) = keys.forEach { key ->
        click(activity, when (key) {
            '+' -> R.id.tv_plus
            '-' -> R.id.tv_minus
            '.' -> R.id.tv_dot
            '=' -> R.id.tv_finish
            else -> activity.resources.getIdentifier("tv_$key", "id", activity.packageName)
        })
    }

    /** "+" → 分类 → 日期/备注/金额 → 完成，回到月账单 */
    private fun addBill(category: Int, keys: String, remarks: String = "", date: Calendar? = null, income: Boolean = false) {
        click(host, R.id.iv_append_bill)
        val (intent, append) = opened<AppendBillActivity>(host)
        // The income side is chosen before the category is picked.
        if (income) click(append, R.id.ll_income)
        click(append, category)
        date?.let { pickDate(append, it) }
        append.findViewById<EditText>(R.id.et_remarks).setText(remarks)
        press(append, keys)
        // tv_finish acts as = while a sum is pending and saves otherwise, so after keys that end
        // in = this press is the one that saves.
        click(append, R.id.tv_finish)
        assertTrue(append.isFinishing)
        // Hands the host the result for the AppendBillActivity intent, as Android would once that
        // page has finished; the month view must show the new bill even with a CANCELED code.
        shadowOf(host).receiveResult(intent, Activity.RESULT_CANCELED, null)
        idle()
    }

    private val list get() = host.findViewById<RecyclerView>(R.id.rv_month_bill)

    /**
     * Collects the non-empty texts of visible TextViews depth-first, so hidden labels stay out of
     * the row strings: a day with no income reads only 支出：50.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** 月账单上看到的：年月、收入、支出和每一行的文字 */
    private fun overview(): List<String> {
        val head = listOf(R.id.tv_year, R.id.tv_month, R.id.tv_income, R.id.tv_expend)
            .joinToString(" ") { host.findViewById<TextView>(it).text }
        // With the list hidden, the second entry records whether the no-bill view is showing
        // instead of listing rows.
        if (list.visibility != View.VISIBLE) return listOf(head, "empty:" + (host.findViewById<View>(R.id.ll_month_no_bill).visibility == View.VISIBLE))
        return listOf(head) + (0 until list.adapter!!.itemCount).map {
            // Only swipe_content is read, so the text of the swipe menu is left out; row 0 of a
            // day is its header with date, weekday and totals.
            texts(list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.swipe_content)).joinToString(" ")
        }
    }

    /**
     * Calendar.MONTH is zero-based, so 1 is added and the result padded to two digits: MONTH 2
     * prints as 03.
     */
    private fun head(c: Calendar, income: String, expend: String) =
        "${c.get(Calendar.YEAR)} ${String.format("%02d", c.get(Calendar.MONTH) + 1)} $income $expend"

    private fun day(c: Calendar) = SimpleDateFormat("MM月dd日").format(c.time)

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the -1 index.
     */
    private fun week(c: Calendar) = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")[c.get(Calendar.DAY_OF_WEEK) - 1]

    /**
     * Position 0 is the day header and bills follow in the order they were added; the row must
     * already be laid out for its holder to be found.
     */
    private fun row(position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun addBillsAndSeeThemWithTotals() {
        assertEquals(listOf(head(today, "0", "0"), "empty:true"), overview())
        // 金额为 0 时不能保存
        click(host, R.id.iv_append_bill)
        val (_, append) = opened<AppendBillActivity>(host)
        click(append, R.id.rb_catering)
        click(append, R.id.tv_finish)
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        assertEquals(false, append.isFinishing)

        // 10+2.5= sums to 12.5, shown as 12.50, while the plain 5000 income has no decimals, so
        // the result of a sum and a plain number are formatted differently.
        addBill(R.id.rb_catering, "10+2.5=", remarks = "午饭")
        addBill(R.id.rb_salary, "5000", income = true)
        assertEquals(listOf(
            head(today, "5000", "12.50"),
            "${day(today)} ${week(today)} 收入：5000 支出：12.50",
            "餐饮 午饭 -12.50",
            "工资 5000"), overview())
    }

    @Test
    fun clearingTheOperatorEndsTheSum() {
        click(host, R.id.iv_append_bill)
        val (intent, append) = opened<AppendBillActivity>(host)
        click(append, R.id.rb_catering)
        val amount = append.findViewById<TextView>(R.id.tv_amount)
        val finish = append.findViewById<TextView>(R.id.tv_finish)
        // 负的结果后再按 "+"，删掉 "+"：不再是算式
        press(append, "2-5=+")
        // 2-5 gives -3, shown as -3.00; pressing + and then clearing it leaves just that result,
        // with tv_finish back on its save label.
        click(append, R.id.rl_clear)
        assertEquals("-3.00", amount.text.toString())
        assertEquals("完成", finish.text.toString())
        // 删光再输入 "5+"，删掉 "+"：完成就记下 5
        repeat(5) { click(append, R.id.rl_clear) }
        // Five clears remove the five characters of -3.00; 5+ with the + cleared then saves 5,
        // shown as -5 because it is an expense.
        press(append, "5+")
        click(append, R.id.rl_clear)
        assertEquals("完成", finish.text.toString())
        click(finish)
        assertTrue(append.isFinishing)
        shadowOf(host).receiveResult(intent, Activity.RESULT_CANCELED, null)
        idle()
        // Index 0 is the head line and index 1 the day header, so index 2 is the first bill.
        assertEquals("餐饮 -5", overview()[2])
    }

    /** 点开账单 → 编辑（可选新日期、新金额）→ 完成，详情页收到结果后关闭，回到月账单 */
    private fun editBill(position: Int, keys: String, date: Calendar? = null): BillDetailsActivity {
        // Opens the row's details page and then the editor from there; the editor's real result
        // goes back to details, which the test then finishes by hand and which reports CANCELED to
        // host.
        click(row(position).findViewById<View>(R.id.ll_item))
        val (detailsIntent, details) = opened<BillDetailsActivity>(host)
        click(details, R.id.tv_editor)
        val (editIntent, edit) = opened<AppendBillActivity>(details)
        date?.let { pickDate(edit, it) }
        press(edit, keys)
        click(edit, R.id.tv_finish)
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        shadowOf(details as Activity).receiveResult(editIntent, shadowOf(edit as Activity).resultCode, shadowOf(edit as Activity).resultIntent)
        details.finish()
        shadowOf(host).receiveResult(detailsIntent, Activity.RESULT_CANCELED, null)
        idle()
        return details
    }

    @Test
    fun editBillOnTheSameDate() {
        addBill(R.id.rb_traffic, "30", remarks = "地铁")
        addBill(R.id.rb_snack, "5")
        // Row 1 is the 30 traffic bill; after it changes to 45, the month total is 45 + 5 = 50.
        val details = editBill(1, "45")
        assertEquals("45", details.findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals(listOf(
            head(today, "0", "50"),
            "${day(today)} ${week(today)} 支出：50",
            "交通 地铁 -45",
            "零食 -5"), overview())
    }

    @Test
    fun editBillToAnotherDate() {
        addBill(R.id.rb_traffic, "30", remarks = "地铁")
        val details = editBill(1, "45", lastMonth)
        // The details page shows the new date in yyyy-MM-dd form.
        assertEquals(ymd(lastMonth), details.findViewById<TextView>(R.id.tv_time).text.toString())
        // The bill has moved out of this month, so the current month is empty.
        assertEquals(listOf(head(today, "0", "0"), "empty:true"), overview())
        // 选择上个月：账单已移到新日期
        click(host, R.id.ll_month_choose)
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // wheels[0] is the year and wheels[1] the month counted from 1, hence MONTH + 1.
        val wheels = pickers(picker.window!!.decorView)
        wheels[0].value = lastMonth.get(Calendar.YEAR)
        wheels[1].value = lastMonth.get(Calendar.MONTH) + 1
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(
            head(lastMonth, "0", "45"),
            "${day(lastMonth)} ${week(lastMonth)} 支出：45",
            "交通 地铁 -45"), overview())
        // 同一详情页上再删除：删的是移到上个月的那笔（再选一次上个月来刷新）
        click(details, R.id.tv_delete)
        // tv_sure in the confirm dialog performs the delete.
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure))
        // Confirming the month picker again without turning its wheels reloads last month.
        click(host, R.id.ll_month_choose)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(head(lastMonth, "0", "0"), "empty:true"), overview())
    }

    @Test
    fun monthPickerShowsBothWheelsOutsideChina() {
        val locale = Locale.getDefault()
        // The default locale is restored in finally, so other tests run unaffected.
        Locale.setDefault(Locale.US)
        try {
            click(host, R.id.ll_month_choose)
            val wheels = pickers(ShadowDialog.getLatestDialog().window!!.decorView)
            // Both the year and the month wheel must be present and laid out with a non-zero
            // width.
            assertEquals(2, wheels.size)
            wheels.forEach { assertTrue(it.width > 0) }
        } finally {
            Locale.setDefault(locale)
        }
    }

    /**
     * Depth-first, so pickers come in layout order and the month dialog's first picker is the
     * year.
     */
    private fun pickers(view: View): List<NumberPicker> = when (view) {
        is NumberPicker -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pickers(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** 点开账单 → 删除 → 确定，回到月账单 */
    private fun deleteFromDetails(position: Int): BillDetailsActivity {
        click(row(position).findViewById<View>(R.id.ll_item))
        val (detailsIntent, details) = opened<BillDetailsActivity>(host)
        click(details, R.id.tv_delete)
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure))
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // Deleting finishes the details page by itself, unlike editing, where the test finishes
        // it.
        assertTrue(details.isFinishing)
        shadowOf(host).receiveResult(detailsIntent, Activity.RESULT_CANCELED, null)
        idle()
        return details
    }

    @Test
    fun deleteBillFromDetails() {
        addBill(R.id.rb_catering, "10")
        addBill(R.id.rb_snack, "8.5")
        // Rows after the two adds are 1 catering 10 and 2 snack 8.5, so deleting row 1 leaves the
        // snack.
        deleteFromDetails(1)
        // 同一天再记一笔：新账单的 id 不与留下的零食重复
        addBill(R.id.rb_fruit, "7")
        // Row 1 is now the snack and row 2 the new fruit bill, which is the one deleted.
        val details = deleteFromDetails(2)
        // 水果的标题栏颜色（代码里写死的颜色 id）
        assertEquals(details.getColor(R.color.bill_title_yellow), (details.findViewById<View>(R.id.rl_title).background as ColorDrawable).color)
        assertEquals(listOf(
            head(today, "0", "8.5"),
            "${day(today)} ${week(today)} 支出：8.5",
            "零食 -8.5"), overview())
        // Deleting the day's last bill hides the list and shows the no-bill view.
        deleteFromDetails(1)
        assertEquals(listOf(head(today, "0", "0"), "empty:true"), overview())
    }

    private fun swipeDelete(position: Int) {
        // Each row is a SwipeMenuLayout; opening its right menu and clicking the menu's first
        // child is the swipe delete.
        val item = row(position) as SwipeMenuLayout
        item.smoothOpenRightMenu()
        click(item.findViewById<ViewGroup>(R.id.swipe_right).getChildAt(0))
    }

    @Test
    fun swipeDeletesABillOrAWholeDay() {
        addBill(R.id.rb_catering, "20")
        addBill(R.id.rb_snack, "5")
        addBill(R.id.rb_fruit, "7", date = lastMonth)
        // Row 1 is the 20 catering bill, and last month's fruit bill is not in this month's view,
        // so the total drops to 5.
        swipeDelete(1)
        assertEquals(listOf(
            head(today, "0", "5"),
            "${day(today)} ${week(today)} 支出：5",
            "零食 -5"), overview())
        // Swiping the day header at row 0 deletes all of that day's bills.
        swipeDelete(0)
        assertEquals(listOf(head(today, "0", "0"), "empty:true"), overview())
    }

    private fun pull(dp: Float) {
        val refresh = host.findViewById<View>(R.id.refresh)
        // dp are turned into pixels with the screen density; a negative value drags upward.
        val distance = dp * host.resources.displayMetrics.density
        val x = refresh.width / 2f
        val y = refresh.height / 2f
        val time = SystemClock.uptimeMillis()
        // All events share one timestamp, and each is recycled after it is dispatched.
        fun send(action: Int, at: Float) = MotionEvent.obtain(time, time, action, x, at, 0).also { refresh.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN, y)
        // Ten equal steps move from the middle of the refresh view out to the full distance before
        // release.
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, y + distance * step / 10)
        send(MotionEvent.ACTION_UP, y + distance)
        idle()
        // 列表的滑入动画（400ms）在绘制中走完；Robolectric 不绘制，这里让它走到结尾
        list.animation?.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 1000, Transformation())
        idle()
    }

    @Test
    fun pullSwitchesToTheNeighbouringMonthsWithBills() {
        // Three months back at day 1; the two months between hold no bills, so one pull must skip
        // over them.
        val earlier = (lastMonth.clone() as Calendar).apply { add(Calendar.MONTH, -2) }
        addBill(R.id.rb_catering, "20")
        addBill(R.id.rb_fruit, "7", date = earlier)
        // 上拉：更早一个有账单的月份
        pull(-600f)
        assertEquals(head(earlier, "0", "7"), overview()[0])
        // 下拉：更晚一个有账单的月份
        pull(600f)
        // Pulling down from that earlier month skips the empty months again and returns to the
        // current one.
        assertEquals(head(today, "0", "20"), overview()[0])
    }
}
