/*
 * Hosts the main screen as five bottom tabs that swap fragments inside R.id.fl_content. initView
 * creates and shows the home fragment first, then gives each tab a click listener. Each listener
 * runs the same steps in one transaction: hide every fragment made so far, reset all tabs to
 * unselected, start the TabHelper animation, then add the tab's fragment on first use or show it
 * again later, and highlight the tab. Fragments are held in nullable fields and reused, so each
 * tab's page is built once. The back key must be pressed twice to close the screen.
 */
package com.xd.callshow.swing.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.umeng.analytics.MobclickAgent
import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.account.AccountFragment
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.ui.home.NewHomeZXFragment
import com.xd.callshow.swing.ui.huoshan.page.QstqFunctionalDisplayFragment
import com.xd.callshow.swing.ui.mortgage.WCMortgageFragment
import com.xd.callshow.swing.ui.ring.NewRingZXFragment
import kotlinx.android.synthetic.main.activity_main.*
import com.xd.callshow.swing.util.TabHelper

/*来电秀主界面*/
class MainActivity : BaseZXActivity() {

    /**
     * Set to the current time in milliseconds when initView starts.
     */
    var loadTime: Long = 0

    /*首页*/
    var homeFragment: NewHomeZXFragment? = null

    /*铃声*/
    var ringFragment: NewRingZXFragment? = null

    var mortgageFragment: WCMortgageFragment? = null

    /*功能展示*/
    var functionalDisplayFragment: QstqFunctionalDisplayFragment? = null

    /*个人*/
    var accountFragment: AccountFragment? = null

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    var firstTime: Long = 0

    /*当前页面是否重新加载*/
    var isReload = false

    var isbz = false

    val handler: Handler = Handler()

    override fun initData() = Unit
    /**
     * Only delegates to the base class. Views and listeners are set up in initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 不调用父类实现，不保存实例状态
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) = Unit

    override fun initView(savedInstanceState: Bundle?) {
        loadTime = System.currentTimeMillis()
        // homeFragment must be set before setDefaultFragment, which uses it with !!.
        if (homeFragment == null) {
            homeFragment = NewHomeZXFragment()
        }
        setDefaultFragment()

        /*首页*/
        ll_one.setOnClickListener {
            // Tapping the tab that is already selected does nothing. Without this check the
            // transaction would still hide the other fragments and reset the tab styles for no
            // change.
            if (ll_one.isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            // hideFragment also hides the fragment this tab is about to show. The show or add
            // below, in the same transaction, makes it the only visible page after commit.
            hideFragment(transaction)
            // Clears the selected state, colour and icon of all five tabs before this tab is
            // highlighted again below.
            updateDefault()
            MobclickAgent.onEvent(this@MainActivity, "home")
            prepare()
            // A fragment is created the first time its tab is tapped and added to the container.
            // Later taps only show the same instance, so its state is kept.
            if (homeFragment == null) {
                homeFragment = NewHomeZXFragment()
                transaction.add(R.id.fl_content, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
            tv_one.setTextColor(resources.getColor(R.color.btm_tv_sel))
            iv_one.setImageResource(R.mipmap.main_home_sel)
            ll_one.isSelected = true
            transaction.commit()

        }
        /*铃声*/
        ll_two.setOnClickListener {
            if (ll_two.isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            MobclickAgent.onEvent(this@MainActivity, "ring")
            prepare()
            if (ringFragment == null) {
                ringFragment = NewRingZXFragment()
                transaction.add(R.id.fl_content, ringFragment!!)
            } else {
                transaction.show(ringFragment!!)
            }
            tv_two.setTextColor(resources.getColor(R.color.btm_tv_sel))
            iv_two.setImageResource(R.mipmap.main_ring_sel)
            ll_two.isSelected = true
            transaction.commit()
        }
        ll_three.setOnClickListener {
            if (ll_three.isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            MobclickAgent.onEvent(this@MainActivity, "mnicall")
            prepare()
            if (mortgageFragment == null) {
                mortgageFragment =
                    WCMortgageFragment()
                transaction.add(R.id.fl_content, mortgageFragment!!)
            } else {
                transaction.show(mortgageFragment!!)
            }
            tv_three.setTextColor(resources.getColor(R.color.btm_tv_sel))
            iv_three.setImageResource(R.mipmap.main_diary_sel)
            ll_three.isSelected = true
            transaction.commit()
        }
        /*功能展示*/
        ll_four.setOnClickListener {
            if (ll_four.isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            // Unlike the other four tabs, this one logs no MobclickAgent event.
            prepare()
            if (functionalDisplayFragment == null) {
                functionalDisplayFragment = QstqFunctionalDisplayFragment()
                transaction.add(R.id.fl_content, functionalDisplayFragment!!)
            } else {
                transaction.show(functionalDisplayFragment!!)
            }
            tv_four.setTextColor(resources.getColor(R.color.btm_tv_sel))
            iv_four.setImageResource(R.mipmap.main_us_sel)
            ll_four.isSelected = true
            transaction.commit()

        }
        /*个人*/
        ll_five.setOnClickListener {
            if (ll_five.isSelected) {
                return@setOnClickListener
            }
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            MobclickAgent.onEvent(this@MainActivity, "diary")
            prepare()
            if (accountFragment == null) {
                accountFragment = AccountFragment()
                transaction.add(R.id.fl_content, accountFragment!!)
            } else {
                transaction.show(accountFragment!!)
            }
            tv_five.setTextColor(resources.getColor(R.color.btm_tv_sel))
            iv_five.setImageResource(R.mipmap.main_person_sel)
            ll_five.isSelected = true
            transaction.commit()

        }


    }

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * 设置默认的Fragment
     */
    private fun setDefaultFragment() {
        prepare()
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.add(R.id.fl_content, homeFragment!!)
        transaction.commit()
        tv_one.setTextColor(resources.getColor(R.color.btm_tv_sel))
        iv_one.setImageResource(R.mipmap.main_home_sel)
        ll_one.isSelected = true
    }

    /**
     * Fragment切换时的动画
     */
    private fun prepare() {
        // Gets the TabHelper for this activity, turns on animation and calls prepare. This runs
        // before every tab switch and before the first fragment is added.
        val tabHelper = TabHelper.get(this)
        // 设置切换Fragment的动画是否开启;
        tabHelper.setAnimated(true)
        tabHelper.prepare()
    }

    /**
     * Only resets how the tabs look and their selected flags. Fragment visibility is handled by
     * hideFragment.
     */
    private fun updateDefault() {
        ll_one.isSelected = false
        ll_two.isSelected = false
        ll_three.isSelected = false
        ll_four.isSelected = false
        ll_five.isSelected = false

        tv_one.setTextColor(resources.getColor(R.color.hui666666))
        tv_two.setTextColor(resources.getColor(R.color.hui666666))
        tv_three.setTextColor(resources.getColor(R.color.hui666666))
        tv_four.setTextColor(resources.getColor(R.color.hui666666))
        tv_five.setTextColor(resources.getColor(R.color.hui666666))

        iv_one.setImageResource(R.mipmap.main_home)
        iv_two.setImageResource(R.mipmap.main_ring)
        iv_three.setImageResource(R.mipmap.main_diary)
        iv_four.setImageResource(R.mipmap.main_us)
        iv_five.setImageResource(R.mipmap.main_person)

    }

    /**
     * 隐藏Fragment
     *
     * @param transaction transaction
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (null != homeFragment) {
            transaction.hide(homeFragment!!)
        }
        if (null != ringFragment) {
            transaction.hide(ringFragment!!)
        }
        if (mortgageFragment != null) {
            transaction.hide(mortgageFragment!!)
        }
        if (functionalDisplayFragment != null) {
            transaction.hide(functionalDisplayFragment!!)
        }
        if (accountFragment != null) {
            transaction.hide(accountFragment!!)
        }
    }


    /**
     * 两次返回键退出程序
     */
    override fun onBackPressed() {
        // Example: with firstTime 0, a press at time T shows the toast and stores T. A second
        // press at T+1500 gives 1500, which is not over 2000, so the activity finishes. A press at
        // T+2500 instead shows the toast again and resets the window.
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            finish()
        }
    }




    /**
     * Only passes the key event to the base class. The back key is handled in onBackPressed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }




}
