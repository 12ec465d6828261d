/*
 * Opens MainActivity and walks its five bottom tabs, checking that only one fragment is visible at
 * a time and that only the chosen tab is selected and coloured. It then checks that back must be
 * pressed twice to exit. assertShown depends on visited fragments staying in the manager and being
 * hidden when not shown.
 */
package com.xd.callshow.swing.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import callshow.stub.StandInServer
import com.squareup.picasso.PicassoProvider
import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.account.AccountFragment
import com.xd.callshow.swing.ui.home.NewHomeZXFragment
import com.xd.callshow.swing.ui.huoshan.page.QstqFunctionalDisplayFragment
import com.xd.callshow.swing.ui.mortgage.WCMortgageFragment
import com.xd.callshow.swing.ui.ring.NewRingZXFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        StandInServer.start()
        // Android would create Picasso's manifest provider at start; here it is set up before any
        // screen can load images.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.xd.callshow.swing.com.squareup.picasso")
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun eachTabShowsItsFragmentAndSelectsItsTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the first tab's fragment finish attaching before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = listOf(
            Triple(R.id.ll_one, R.id.tv_one, NewHomeZXFragment::class.java),
            Triple(R.id.ll_two, R.id.tv_two, NewRingZXFragment::class.java),
            Triple(R.id.ll_three, R.id.tv_three, WCMortgageFragment::class.java),
            Triple(R.id.ll_four, R.id.tv_four, QstqFunctionalDisplayFragment::class.java),
            Triple(R.id.ll_five, R.id.tv_five, AccountFragment::class.java)
        )
        assertShown(main, NewHomeZXFragment::class.java)
        // Tabs are visited from two to five and then one, so the first tab is shown again after
        // being hidden, and not only at start.
        for ((ll, tv, fragment) in tabs.drop(1) + tabs.first()) {
            main.findViewById<View>(ll).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertShown(main, fragment)
            for ((other, otherTv, _) in tabs) {
                // Only the clicked tab's container is selected; its label takes btm_tv_sel and
                // every other label takes hui666666.
                assertEquals(other == ll, main.findViewById<View>(other).isSelected)
                val colour = if (otherTv == tv) R.color.btm_tv_sel else R.color.hui666666
                assertEquals(main.getColor(colour), main.findViewById<TextView>(otherTv).currentTextColor)
            }
        }
    }

    private fun assertShown(main: MainActivity, shown: Class<out Fragment>) {
        val fragments = main.supportFragmentManager.fragments
        // The shown fragment must be present, visible and have a view; fragments never opened are
        // simply absent, and any other present fragment must be hidden.
        assertTrue(fragments.any { it.javaClass == shown && !it.isHidden && it.view != null })
        assertTrue(fragments.filter { it.javaClass != shown }.all { it.isHidden })
    }

    @Test
    fun oneBackShowsTheToastAndTwoExit() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first back only warns with a toast; a second back right after it finishes the
        // activity.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
