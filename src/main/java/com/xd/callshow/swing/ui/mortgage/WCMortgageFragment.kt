/*
 * Drives a three-page loan calculator screen: a radio group of three buttons and a ViewPager of
 * three inflated tab layouts are kept in step, so picking a button moves the pager and swiping the
 * pager restyles the buttons. Each tab has its own repayment-way radio group that writes into
 * way1, way2 or way3. Each tab also has a start button that checks that tab's inputs in a fixed
 * order (empty, numeric, range) and stops at the first failure with a toast. When every check
 * passes, the tab's text is packed into a WCMortgage and handed to WCMortgageResultActivity.
 * initView must inflate the tabs and set the drawable before any listener or the adapter uses
 * them.
 */
package com.xd.callshow.swing.ui.mortgage

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.base.BaseZXFragment
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.StatusBarUtil

import app.calls.core.util.ext.loadGG
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * Holds the tab views, pager adapter and chosen repayment ways as fields so the listeners created
 * in initView can reach them later.
 */
class WCMortgageFragment : BaseZXFragment() {
    /**
     * Built in initView over mViews and attached to the pager; it stays null until then.
     */
    var mAdapter: PagerAdapter? = null
    override fun setLayoutResId(): Int {
        return R.layout.fragment_mortgage
    }

    /**
     * Page list for the adapter, in tab order: index 0 is tab01, 1 is tab02 and 2 is tab03,
     * matching the pager positions that the radio listener sets.
     */
    val mViews: MutableList<View> = ArrayList()
    /**
     * Repayment way chosen on each tab, one field per tab. Each starts as the first option 等额本息,
     * is replaced only by that tab's rb_way listener, and is passed as the first argument of the
     * WCMortgage the tab builds.
     */
    var way1 = "等额本息"
    var way2 = "等额本息"
    var way3 = "等额本息"
    /**
     * Inflated in initView and read with !! by the click listeners, so they must be set before any
     * start button can fire.
     */
    internal var tab01: View? = null
    internal var tab02: View? = null
    internal var tab03: View? = null

    /**
     * Every start button whose checks all pass ends here with its WCMortgage.
     */
    private fun toActivityResult(mortgage: WCMortgage) {
        WCMortgageResultActivity.actionStart(requireActivity(), mortgage)
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Underline shown under the active radio button. It is loaded and bounded in initView and is
     * null before that, in which case the update methods show no underline.
     */
    var drawable: Drawable? = null

    /**
     * Checks the first radio button and gives it the active look (dark colour, bold, underline
     * drawable at the bottom) while resetting the other two to grey, normal weight and no
     * drawable. The Two and Three variants do the same for their own button, so after any of them
     * exactly one button carries the active look.
     */
    private fun updateMortgageRadioOne() {
        // Setting isChecked here matters when the change starts from a pager swipe, because then
        // the radio group has not yet moved to this button.
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one).isSelected = true
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one).isChecked = true
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setTextColor(requireActivity().getColor(R.color.color_161616))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setTextColor(requireActivity().getColor(R.color.color_565656))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setTextColor(requireActivity().getColor(R.color.color_565656))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setTypeface(null, Typeface.NORMAL)
        // setCompoundDrawables draws a drawable only within the bounds it already has, which is
        // why initView calls setBounds first; the fourth slot places it below the text.
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setCompoundDrawables(null, null, null, drawable)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setCompoundDrawables(null, null, null, null)
    }

    /**
     * Same styling as updateMortgageRadioOne, but with the third button active; used for pager
     * position 2.
     */
    private fun updateMortgageRadioThree() {
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three).isSelected = true
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three).isChecked = true
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setTextColor(requireActivity().getColor(R.color.color_565656))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setTextColor(requireActivity().getColor(R.color.color_565656))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setTextColor(requireActivity().getColor(R.color.color_161616))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setCompoundDrawables(null, null, null, drawable)
    }

    /**
     * Same styling as updateMortgageRadioOne, but with the second button active; used for pager
     * position 1.
     */
    private fun updateMortgageRadioTwo() {
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two).isSelected = true
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two).isChecked = true
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setTextColor(requireActivity().getColor(R.color.color_565656))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setTextColor(requireActivity().getColor(R.color.color_161616))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setTextColor(requireActivity().getColor(R.color.color_565656))
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_one)
            .setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_two)
            .setCompoundDrawables(null, null, null, drawable)
        requireView().findViewById<RadioButton>(R.id.mortgage_radio_three)
            .setCompoundDrawables(null, null, null, null)
    }

    /**
     * Opens on the first page; pager position 0 corresponds to mortgage_radio_one.
     */
    override fun initData() {
        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
    }

    /**
     * Wires everything in an order the later code depends on: status bar, underline drawable,
     * radio-to-pager listener, tab inflation and their listeners, then the adapter and the
     * pager-to-radio listener.
     */
    override fun initView() {
        StatusBarUtil.setPaddingSmart(
            requireContext(),
            requireView().findViewById<LinearLayout>(R.id.rl_mortgage_top)
        )
        StatusBarUtil.darkMode(requireActivity(), true)

        // Bounds are set to the drawable's minimum size; without setBounds, setCompoundDrawables
        // would have nothing to draw.
        drawable = resources.getDrawable(R.drawable.mortgage_red_line, null)
        if (drawable != null) {
            drawable!!.setBounds(0, 0, drawable!!.minimumWidth, drawable!!.minimumHeight)
        }

        // Radio side of the two-way sync. Each button passes its own callback object to loadGG on
        // the activity, moves the pager to its page index and restyles the buttons. Ids other than
        // the three buttons fall through the when and do nothing.
        requireView().findViewById<RadioGroup>(R.id.mortgage_radio_group).onCheckedChange { group, checkedId ->
            when (checkedId) {
                R.id.mortgage_radio_one -> {
                    requireActivity().loadGG(WCMortgageBusinessTabAdCallback)

                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                    updateMortgageRadioOne()
                }

                R.id.mortgage_radio_two -> {
                    requireActivity().loadGG(WCMortgageFundTabAdCallback)
                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                    updateMortgageRadioTwo()
                }

                R.id.mortgage_radio_three -> {
                    requireActivity().loadGG(WCMortgageCombinedTabAdCallback)
                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 2
                    updateMortgageRadioThree()
                }
            }
        }

        // Each tab is inflated without a parent so that instantiateItem can add it to the pager
        // container later.
        val inflater = LayoutInflater.from(requireContext())
        tab01 = inflater.inflate(R.layout.tab01, null)
        tab02 = inflater.inflate(R.layout.tab02, null)
        tab03 = inflater.inflate(R.layout.tab03, null)

        // All three tabs reuse the ids rb_way, rbu_tab01 and rbu_tab02. Lookups are scoped to each
        // tab's own view, so the ids do not clash. rbu_tab01 selects 等额本息 and rbu_tab02 selects
        // 等额本金; any other id leaves way1 unchanged.
        tab01!!.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rbu_tab01 -> way1 = "等额本息"
                R.id.rbu_tab02 -> way1 = "等额本金"
            }
        }

        // Same mapping as on tab01, stored in way2 for the second tab.
        tab02!!.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rbu_tab01 -> way2 = "等额本息"
                R.id.rbu_tab02 -> way2 = "等额本金"
            }
        }

        // Same mapping as on tab01, stored in way3 for the third tab.
        tab03!!.findViewById<RadioGroup>(R.id.rb_way).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rbu_tab01 -> way3 = "等额本息"
                R.id.rbu_tab02 -> way3 = "等额本金"
            }
        }

        RxUtils.doubleClick(tab01!!.findViewById<TextView>(R.id.bt_start_1), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //进入计算结果页面
                if (tab01!!.findViewById<EditText>(R.id.et_mor_amount).text.toString().isEmpty()) {
                    Toast.makeText(
                        requireContext(),
                        "请输入贷款金额！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if (tab01!!.findViewById<EditText>(R.id.et_mor_rate).text.toString()
                        .isEmpty()
                ) {
                    Toast.makeText(
                        requireContext(),
                        "请输入利率！",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return
                }

                // Years are read once into payTime and reused for both the range check and the
                // WCMortgage; the literal "0" is rejected here the same way as empty text.
                val payTime = tab01!!.findViewById<EditText>(R.id.et_mor_time).text.toString()
                if (payTime.isEmpty() || payTime == "0") {
                    Toast.makeText(
                        requireContext(),
                        "请输入贷款年限！",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return
                }

                if (!CheckNum.isNumber(tab01!!.findViewById<EditText>(R.id.et_mor_amount).text.toString()) || !CheckNum.isNumber(
                        tab01!!.findViewById<EditText>(
                            R.id.et_mor_rate
                        ).text.toString()
                    ) || !CheckNum.isNumber(
                        tab01!!.findViewById<EditText>(R.id.et_mor_time).text.toString()
                    )
                ) {
                    Toast.makeText(
                        requireContext(),
                        "输入的数字不合法！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // Amount range is 1 to 9999 inclusive, in the unit the toast names: 50 passes, 0.5
                // fails the lower check below and 10000 fails this one.
                if (tab01!!.findViewById<EditText>(R.id.et_mor_amount).text.toString()
                        .toDouble() > 9999
                ) {
                    Toast.makeText(
                        requireContext(),
                        "贷款金额最高为9999w元！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if (tab01!!.findViewById<EditText>(R.id.et_mor_amount).text.toString()
                        .toDouble() < 1
                ) {
                    Toast.makeText(
                        requireContext(),
                        "贷款金额最低为1w元！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // Limit is 30 years inclusive: "30" passes and "31" shows the toast.
                if (payTime.toInt() > 30) {
                    Toast.makeText(
                        requireContext(),
                        "贷款期限最高为30年！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // The first tab fills the first amount and rate slots and leaves the next two
                // null. tab02 does the reverse and tab03 fills all four, so the argument order is
                // way, first amount, first rate, second amount, second rate, years.
                val tab01Mortgage = WCMortgage(
                    way1,
                    tab01!!.findViewById<EditText>(R.id.et_mor_amount).text.toString(),
                    tab01!!.findViewById<EditText>(R.id.et_mor_rate).text.toString(),
                    null,
                    null,
                    payTime
                )

                toActivityResult(tab01Mortgage)
            }

        })

        // Second tab follows the same check order as the first, with its own field ids and a lower
        // amount ceiling.
        RxUtils.doubleClick(tab02!!.findViewById<TextView>(R.id.bt_start_2), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString().isEmpty()) {
                    Toast.makeText(
                        requireContext(),
                        "请输入贷款金额！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if (tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_rate).text.toString()
                        .isEmpty()
                ) {
                    Toast.makeText(
                        requireContext(),
                        "请输入利率！",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return
                }

                val payTime = tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                if (payTime.isEmpty() || payTime == "0") {
                    Toast.makeText(
                        requireContext(),
                        "请输入贷款年限！",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return
                }

                if (!CheckNum.isNumber(tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()) || !CheckNum.isNumber(
                        tab02!!.findViewById<EditText>(
                            R.id.et_mor_provident_fund_rate
                        ).text.toString()
                    ) || !CheckNum.isNumber(
                        tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                    )
                ) {
                    Toast.makeText(
                        requireContext(),
                        "输入的数字不合法！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // Ceiling here is 100 instead of 9999: 100 passes and 120 is rejected. The floor
                // of 1 below is the same as on the first tab.
                if (tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()
                        .toDouble() > 100
                ) {
                    Toast.makeText(
                        requireContext(),
                        "公积金贷款金额最高为100w元！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if (tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString()
                        .toDouble() < 1
                ) {
                    Toast.makeText(
                        requireContext(),
                        "公积金贷款金额最低为1w元！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // Unlike the first tab, the year text is read again from the view rather than
                // reused from payTime; it is the same text, so the outcome is the same.
                if (tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                        .toInt() > 30
                ) {
                    Toast.makeText(
                        requireContext(),
                        "贷款期限最高为30年！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // Amount and rate go into the third and fourth slots, leaving the first pair null.
                val tab02Mortgage = WCMortgage(
                    way2,
                    null, null, tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_amount).text.toString(),
                    tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_rate).text.toString(),
                    tab02!!.findViewById<EditText>(R.id.et_mor_provident_fund_time).text.toString()
                )
                toActivityResult(tab02Mortgage)
            }

        })

        // Third tab needs both loan parts. First all four amount and rate fields must be
        // non-empty, then all five fields must be numeric. After that each amount is range-checked
        // against its own limits, and the shared year limit is checked last.
        RxUtils.doubleClick(tab03!!.findViewById<TextView>(R.id.bt_start_3), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (tab03!!.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()
                        .isEmpty()
                ) {
                    Toast.makeText(
                        requireContext(),
                        "请输入商业贷款金额！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if (tab03!!.findViewById<EditText>(R.id.et_mor_bus_rate).text.toString()
                        .isEmpty()
                ) {
                    Toast.makeText(
                        requireContext(),
                        "请输入商业贷款利率！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if (tab03!!.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()
                        .isEmpty()
                ) {
                    Toast.makeText(
                        requireContext(),
                        "请输入公积金贷款金额！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if (tab03!!.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString()
                        .isEmpty()
                ) {
                    Toast.makeText(
                        requireContext(),
                        "请输入公积金贷款利率！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // yearLimit plays the role that payTime plays on the other two tabs.
                val yearLimit = tab03!!.findViewById<EditText>(R.id.et_mor_com_time).text.toString()
                if (yearLimit.isEmpty() || yearLimit == "0") {
                    Toast.makeText(
                        requireContext(),
                        "请输入贷款年限！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if (!CheckNum.isNumber(tab03!!.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()) || !CheckNum.isNumber(
                        tab03!!.findViewById<EditText>(
                            R.id.et_mor_bus_rate
                        ).text.toString()
                    ) || !CheckNum.isNumber(
                        tab03!!.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()
                    ) || !CheckNum.isNumber(
                        tab03!!.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString()
                    ) || !CheckNum.isNumber(
                        tab03!!.findViewById<EditText>(R.id.et_mor_com_time).text.toString()
                    )
                ) {
                    Toast.makeText(
                        requireContext(),
                        "输入的数字不合法！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // et_mor_bus_amount uses the 1 to 9999 range of the first tab, and
                // et_mor_fund_amount below uses the 1 to 100 range of the second tab. For example,
                // 500 and 80 pass, while 500 and 150 stop at the fund ceiling.
                if (tab03!!.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()
                        .toDouble() > 9999
                ) {
                    Toast.makeText(
                        requireContext(),
                        "商业贷款金额最高为9999w元！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if (tab03!!.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString()
                        .toDouble() < 1
                ) {
                    Toast.makeText(
                        requireContext(),
                        "商业贷款金额最低为1w元！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if (tab03!!.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()
                        .toDouble() > 100
                ) {
                    Toast.makeText(
                        requireContext(),
                        "公积金贷款金额最高为100w元！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if (tab03!!.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString()
                        .toDouble() < 1
                ) {
                    Toast.makeText(
                        requireContext(),
                        "公积金贷款金额最低为1w元！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                if (tab03!!.findViewById<EditText>(R.id.et_mor_com_time).text.toString()
                        .toInt() > 30
                ) {
                    Toast.makeText(
                        requireContext(),
                        "贷款期限最多30年！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // All six slots are filled, with yearLimit as the years.
                val tab03Mortgage = WCMortgage(
                    way3,
                    tab03!!.findViewById<EditText>(R.id.et_mor_bus_amount).text.toString(),
                    tab03!!.findViewById<EditText>(R.id.et_mor_bus_rate).text.toString(),
                    tab03!!.findViewById<EditText>(R.id.et_mor_fund_amount).text.toString(),
                    tab03!!.findViewById<EditText>(R.id.et_mor_fund_rate).text.toString(),
                    yearLimit
                )
                toActivityResult(tab03Mortgage)
            }

        })

        // The order of these adds fixes page indices 0, 1 and 2, which the radio listener and
        // onPageSelected rely on.
        mViews.add(tab01!!)
        mViews.add(tab02!!)
        mViews.add(tab03!!)

        // The adapter hands out the stored views themselves as page keys. instantiateItem adds
        // mViews[position] to the container and returns it, so isViewFromObject can compare by
        // equality. destroyItem removes that same view, so it can be added again when the page
        // comes back.
        mAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return mViews.size
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun destroyItem(
                container: ViewGroup,
                position: Int,
                obj: Any
            ) {
                container.removeView(mViews[position])
            }

            override fun instantiateItem(
                container: ViewGroup,
                position: Int
            ): Any {
                val view = mViews[position]
                container.addView(view)
                return view
            }
        }

        // The adapter is attached before the page listener, so the listener only sees changes
        // across the three tab pages.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = mAdapter
        // Pager side of the two-way sync: only onPageSelected acts, restyling the radio button for
        // the new page, and the scroll callbacks are left empty.
        requireView().findViewById<ViewPager>(R.id.viewPager).setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Reads the pager's currentItem rather than the position argument; a value outside
                // 0 to 2 matches no branch.
                when (requireView().findViewById<ViewPager>(R.id.viewPager).currentItem) {
                    0 -> {
                        updateMortgageRadioOne()
                    }
                    1 -> {
                        updateMortgageRadioTwo()
                    }
                    2 -> {
                        updateMortgageRadioThree()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

}
