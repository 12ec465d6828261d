/*
 * Checks the effects of application start-up, which Robolectric runs before the test: the context
 * property, the Koin view models, the notification, the stored channel and the log.
 */
package com.xd.callshow.swing.app

import android.app.NotificationManager
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.vm.FeedbackViewModel
import com.xd.callshow.swing.vm.MainViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ZXMyApplicationTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun startUpRunsToItsEndForTheMainProcess() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is ZXMyApplication)
        assertEquals(app, ZXMyApplication.contextProperty)

        // the screens take their view models with Koin's getViewModel()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Resolving through Koin fails if appModule, or a get() dependency behind it, isn't
        // loaded.
        assertNotNull(activity.getViewModel<MainViewModel>())
        assertNotNull(activity.getViewModel<FeedbackViewModel>())

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // Exactly one notification must exist after start-up.
        assertEquals(1, notifications.size)
        assertEquals("来电秀正在运行", shadowOf(notifications[0]).contentText)

        // "official" is ChannelUtil's fallback when the manifest carries no channel entry.
        assertEquals("official", MmkvUtil.getString("dst_chl"))
        // Fails if start-up wrote any log under that tag.
        assertTrue(ShadowLog.getLogs().none { it.tag == "UMConfigure" })
    }
}
