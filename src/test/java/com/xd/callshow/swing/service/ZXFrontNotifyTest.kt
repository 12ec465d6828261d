/*
 * Shows the three kinds of foreground notification one after another and checks that each one
 * replaces the last. First comes an incoming call with answer and hang-up actions, then an ongoing
 * call that shows its seconds as minutes and seconds and offers only hang-up, and last the
 * resident notification with no actions.
 */
package com.xd.callshow.swing.service

import android.app.NotificationManager
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZXFrontNotifyTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun callNotificationsReplaceTheResidentOneAndCarryTheCallActions() {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        ZXFrontNotify.showNotification(app, 1, "13800138000")
        var n = manager.allNotifications.single()
        assertEquals("来电：13800138000", shadowOf(n).contentText)
        assertEquals(listOf("接听", "挂断"), n.actions.map { it.title.toString() })
        // Each action's PendingIntent holds the callType command that PhoneCallService reads.
        assertEquals("pickUp", shadowOf(n.actions[0].actionIntent).savedIntent.getStringExtra("callType"))

        // 125 seconds is 2 minutes and 5 seconds, shown as 02:05.
        ZXFrontNotify.showNotification(app, 2, "13800138000", 125)
        n = manager.allNotifications.single()
        assertEquals("通话中 02:05", shadowOf(n).contentText)
        assertEquals("hangUp", shadowOf(n.actions.single().actionIntent).savedIntent.getStringExtra("callType"))

        ZXFrontNotify.showNotification(app)
        assertEquals(null, manager.allNotifications.single().actions)
    }
}
