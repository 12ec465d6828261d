/*
 * Shows a list of strings as a scrolling column three rows tall, with blank rows padded above and
 * below so the first and last items can reach the middle row. Each scroll recolours the rows so
 * the centred one is dark. When a touch ends, a check runs every 50 ms until the scroll position
 * stops changing; it then snaps to the nearest item and reports that item's index and text.
 */
package com.xd.callshow.swing.ui.huoshan

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * 滚轮选择控件：停止滚动后对齐到最近的一项并回调 onSelected
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    open class OnWheelViewListener {
        open fun onSelected(selectedIndex: Int, item: String) {}
    }

    var onWheelViewListener: OnWheelViewListener? = null

    private val offset = 1 // 选中项上下各留一项
    /**
     * 40 dp converted to pixels, for example 120 px at density 3.
     */
    private val itemHeight = (40 * resources.displayMetrics.density).toInt()
    private val views = LinearLayout(context)
    private var items: List<String> = emptyList()
    private var lastScrollY = 0

    init {
        isVerticalScrollBarEnabled = false
        views.orientation = LinearLayout.VERTICAL
        addView(views)
    }

    fun setItems(list: List<String>) {
        items = list
        views.removeAllViews()
        (List(offset) { "" } + list + List(offset) { "" }).forEach {
            val tv = TextView(context)
            tv.text = it
            tv.gravity = Gravity.CENTER
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            views.addView(tv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight))
        }
        refreshItems()
    }

    fun setSelection(position: Int) {
        // Posted so the scroll runs after layout. A scrollY of position times the row height puts
        // that item in the middle row, since one blank row sits above it. The listener is not
        // called.
        post { scrollTo(0, position * itemHeight) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        refreshItems()
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            // -1 differs from any resting scrollY, so the first check always reschedules once
            // before deciding that scrolling has stopped.
            lastScrollY = -1
            postDelayed(settle, 50)
        }
        return super.onTouchEvent(ev)
    }

    // 滚动停止后对齐并回调
    private val settle: Runnable = object : Runnable {
        override fun run() {
            if (scrollY != lastScrollY) {
                lastScrollY = scrollY
                postDelayed(this, 50)
                return
            }
            if (items.isEmpty()) return
            // Example: with 120 px rows and scrollY 190, (190 + 60) / 120 = 2, so item 2 is
            // chosen; the clamp keeps the index inside the list.
            val selectedIndex = ((scrollY + itemHeight / 2) / itemHeight).coerceIn(0, items.size - 1)
            smoothScrollTo(0, selectedIndex * itemHeight)
            onWheelViewListener?.onSelected(selectedIndex, items[selectedIndex])
        }
    }

    private fun refreshItems() {
        // Uses the same rounding as the settle step, so the dark row is the one that will be
        // chosen.
        val center = (scrollY + itemHeight / 2) / itemHeight
        for (i in 0 until views.childCount) {
            (views.getChildAt(i) as TextView).setTextColor(if (i - offset == center) Color.parseColor("#333333") else Color.parseColor("#BBBBBB"))
        }
    }
}
