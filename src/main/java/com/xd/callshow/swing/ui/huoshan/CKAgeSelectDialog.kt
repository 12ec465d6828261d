/*
 * Shows an age picker dialog whose wheel lists ages 5 to 70 and reports the chosen age to a
 * listener. The wheel's selection callback and setSelection both write currentAge. The confirm
 * button passes currentAge to the listener's sure and then dismisses, while cancel dismisses
 * without notifying anyone.
 */
package com.xd.callshow.swing.ui.huoshan

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.TextView
import com.xd.callshow.swing.R
import com.xd.callshow.swing.dialog.ZXBaseDialog

class CKAgeSelectDialog(context: Context) : ZXBaseDialog(context) {

    var listener: OnSelectQuitListener? = null
    /**
     * Holds 66 strings, so index 0 is "5" and index 65 is "70"; every entry parses back to an Int.
     */
    private var dataList = (5..70).map { it.toString() }
    /**
     * Starts at 5 to match index 0, so confirming without scrolling reports 5.
     */
    private var currentAge = 5
    var tcontext: Context? = null

    init {
        this.tcontext = context
    }


    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float = 0.8f

    override fun getContentViewId(): Int = R.layout.act_age_select

    override fun init() {

        findViewById<WheelView>(R.id.scroll_age_select_age).setItems(dataList)
        findViewById<WheelView>(R.id.scroll_age_select_age).onWheelViewListener =
            object :WheelView.OnWheelViewListener() {
                override fun onSelected(selectedIndex: Int, item: String) {
                    currentAge = item.toInt()
                }
            }

        findViewById<TextView>(R.id.tv_age_select_sure).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.sure(currentAge)
                dismiss()
            }

        })
        findViewById<TextView>(R.id.tv_age_select_cancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })
    }



    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun sure(age: Int)
    }

    /**
     * Index must lie in 0..65 or the dataList lookup throws. For example, index 20 gives "25", so
     * currentAge becomes 25 and the wheel moves to that row.
     */
    fun setSelection(index:Int){
        currentAge = dataList[index].toInt()
        findViewById<WheelView>(R.id.scroll_age_select_age).setSelection(index)
    }


}
