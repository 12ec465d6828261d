package com.xd.callshow.swing.ui.splash

import android.os.Looper
import android.widget.TextView
import app.calls.core.util.ext.AgreementStore
import callshow.stub.StandInServer
import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.MainActivity
import com.xd.callshow.swing.util.MmkvUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest {

    @Before
    fun setUp() {
        StandInServer.start()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun firstRunShowsAgreementAndAgreeingLeadsToMainAfterThreeSeconds() {
        // Relies on the agreement flag being unset, so setup() shows the dialog at once.
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        assertTrue(dialog.isShowing)
        assertEquals("欢迎使用来电秀", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_agreement).text.contains("《隐私政策》"))

        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(AgreementStore.agreementStatus)
        // Two seconds after the agree click nothing has started; one more second reaches the
        // three-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // the agreement pages' addresses were fetched from the backend in the background
        val until = System.currentTimeMillis() + 10_000
        // Polls real time for up to 10 s; if the time runs out, the assertion below fails instead
        // of the loop.
        while (MmkvUtil.getString("privacy_agreement").isNullOrEmpty() && System.currentTimeMillis() < until) Thread.sleep(50)
        assertTrue(MmkvUtil.getString("privacy_agreement").startsWith(System.getProperty("callshow.server")!!))
        assertTrue(MmkvUtil.getString("user_agreement").isNotEmpty())
    }

    @Test
    fun decliningClosesTheSplash() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementStore.agreementStatus)
    }

    @Test
    fun laterRunGoesStraightOn() {
        // Set before setup() so the splash finds an earlier agreement.
        AgreementStore.agreementStatus = true
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        // With no dialog, the same three seconds lead straight on to MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
