/*
 * Drives PhoneCallService the way telecom would and checks the call screen it starts. callAdded
 * builds a Call through its hidden constructor, with an InCallAdapter backed by a proxy that only
 * appends each invoked method name to telecom. It hands that call to onCallAdded, then builds
 * PhoneCallActivity from the intent the service started, so assertions read the screen's views and
 * what was asked of telecom. Commands sent later through new service instances with a callType
 * extra must still reach that call. Every screen built is kept in screens and closed after the
 * test, before Koin is stopped.
 */
package com.xd.callshow.swing.phonecall

import android.Manifest
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.telecom.Call
import android.telecom.InCallAdapter
import android.telecom.Phone
import android.telephony.SmsManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callshow.stub.StandInServer
import com.android.internal.telecom.IInCallAdapter
import com.android.internal.telephony.ISms
import com.xd.callshow.swing.R
import com.xd.callshow.swing.util.MmkvUtil
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.lang.reflect.Proxy
import java.time.Duration

/** The phone hands calls to PhoneCallService (as telecom does) and the call screen is driven from there. */
@RunWith(RobolectricTestRunner::class)
class PhoneCallServiceTest {
    /**
     * Shown on screen in 3-4-4 groups: 13800138000 appears as 138-0013-8000.
     */
    private val number = "13800138000"
    /** What the app asked telecom to do with the call (IInCallAdapter methods called). */
    private val telecom = mutableListOf<String>()

    /**
     * Each controller is paused, stopped and destroyed in tearDown, so no screen outlives its
     * test.
     */
    private val screens = mutableListOf<ActivityController<PhoneCallActivity>>()

    @Before
    fun setUp() {
        StandInServer.start()
    }

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        // Koin is stopped so that the next test's application can start it again.
        stopKoin()
    }

    /** onCallAdded as telecom calls it; returns the call and the screen the service started. */
    private fun callAdded(state: Int, handle: Uri? = Uri.parse("tel:$number"),
                          service: PhoneCallService = Robolectric.buildService(PhoneCallService::class.java).create().get()): Pair<Call, PhoneCallActivity> {
        // Every IInCallAdapter method, whatever it is, only appends its name and returns null, so
        // answer and disconnect requests can be asserted by name.
        val adapter = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInCallAdapter::class.java)) { _, m, _ ->
            telecom += m.name; null
        }
        // Call has no public constructor, so it is built by reflection with a null Phone and the
        // recording adapter wrapped in an InCallAdapter.
        val call = ReflectionHelpers.callConstructor(Call::class.java, ClassParameter.from(Phone::class.java, null),
            ClassParameter.from(String::class.java, "call-1"),
            ClassParameter.from(InCallAdapter::class.java, ReflectionHelpers.callConstructor(InCallAdapter::class.java,
                ClassParameter.from(IInCallAdapter::class.java, adapter))),
            ClassParameter.from(String::class.java, "com.xd.callshow.swing"), ClassParameter.from(Int::class.java, 35))
        // Details and state are set separately, so both the details' state and the call's own
        // state match the state asked for; a null handle gives details with no number.
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setHandle(handle).setState(state).build())
        shadowOf(call).setState(state)
        service.onCallAdded(call)
        // The service must start the call screen from onCallAdded; that intent is replayed through
        // Robolectric, so the activity goes through its full setup.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        screens += Robolectric.buildActivity(PhoneCallActivity::class.java, started).setup()
        return call to screens.last().get()
    }

    private fun Pair<Call, PhoneCallActivity>.text(id: Int) = second.findViewById<TextView>(id).text.toString()

    private fun Pair<Call, PhoneCallActivity>.click(id: Int) = second.findViewById<View>(id).performClick()

    @Test
    fun ringingCallShowsNumberAndPlaceAndPickUpAnswers() {
        val ring = callAdded(Call.STATE_RINGING)
        // onCallAdded sets the PhoneCalling flag; the hang-up test checks that it is cleared once
        // the call ends.
        assertTrue(MmkvUtil.getBoolean("PhoneCalling"))
        assertEquals("138-0013-8000", ring.text(R.id.tv_call_number))
        assertEquals("来电", ring.text(R.id.tv_call_number_label))
        // The location text fills in asynchronously, so the main looper is idled every 20 ms for
        // up to 10 seconds until it is non-empty; past that, the assertion fails on the empty
        // text.
        val until = System.currentTimeMillis() + 10_000
        while (ring.text(R.id.tv_call_loc).isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertEquals("广东深圳 中国移动", ring.text(R.id.tv_call_loc))

        ring.click(R.id.iv_phone_pick_up)
        assertTrue(telecom.contains("answerCall"))
    }

    @Test
    fun aPrivateNumberRingsWithoutANumber() {
        // With no handle there is no number to show, so the number view stays empty while the
        // label still reads as incoming.
        val ring = callAdded(Call.STATE_RINGING, handle = null)
        assertEquals("来电", ring.text(R.id.tv_call_number_label))
        assertEquals("", ring.text(R.id.tv_call_number))
    }

    @Test
    fun hangUpDisconnectsAndTheEndedCallClosesTheScreen() {
        val ring = callAdded(Call.STATE_RINGING)
        ring.click(R.id.iv_phone_hang_up)
        assertTrue(telecom.contains("disconnectCall"))

        // The screen closes on the DISCONNECTED state change, and that same change must clear
        // PhoneCalling.
        shadowOf(ring.first).triggerStateChanged(Call.STATE_DISCONNECTED)
        assertTrue(ring.second.isFinishing)
        assertFalse(MmkvUtil.getBoolean("PhoneCalling"))
    }

    @Test
    fun quickReplyIsTextedToTheCaller() {
        // SEND_SMS is granted and an isms binder is registered whose proxy answers int methods
        // with 1, boolean ones with false, IBinder ones with a new Binder and all others with
        // null, so SmsManager has a service to call while its shadow records the message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS)
        ShadowServiceManager.addBinderService("isms", ISms::class.java, Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(ISms::class.java)) { _, m, _ ->
            when (m.returnType) { Int::class.java -> 1; Boolean::class.java -> false; IBinder::class.java -> Binder(); else -> null }
        } as ISms)
        val ring = callAdded(Call.STATE_RINGING)
        ring.click(R.id.tv_sms)
        // The reply dialog opens through the main looper; the item at adapter position 1 is the
        // reply expected below.
        shadowOf(Looper.getMainLooper()).idle()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_sms_rl)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // The text must go to the number taken from the call's handle.
        val sent = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals(number, sent.destinationAddress)
        assertEquals("抱歉，现在不方便接电话", sent.text)
    }

    @Test
    fun outgoingCallShowsCallingThenTheTimerOnceActive() {
        val out = callAdded(Call.STATE_CONNECTING)
        // A CONNECTING call is shown as outgoing, with the calling label in place of a timer.
        assertEquals("呼叫中···", out.text(R.id.tv_call_number_label))

        shadowOf(out.first).triggerStateChanged(Call.STATE_ACTIVE)
        // Two one-second steps of the main looper clock tick the call timer twice, giving 00:02.
        repeat(2) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        assertEquals("通话中：00:02", out.text(R.id.tv_call_number_label))
    }

    @Test
    fun anActiveCallScreenStopsItsTimerWhenClosed() {
        val app = RuntimeEnvironment.getApplication()
        // The screen is opened directly with an active-call intent, with no service or Call behind
        // it.
        val active = Robolectric.buildActivity(PhoneCallActivity::class.java, Intent(app, PhoneCallActivity::class.java)
            .putExtra("type", PhoneCallService.CallType.CALL_ACTIVE).putExtra("phone", number)).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Closing must unregister the screen from EventBus and stop its timer: it had counted
        // 00:01, and two seconds later the notification still shows 00:01.
        active.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(active.get()))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("通话中 00:01", shadowOf(shown).contentText)
    }

    @Test
    fun dialIntentOpensTheScreenToMakeTheCall() {
        // ACTION_DIAL with a tel: URI opens the screen to place a call rather than to show one.
        screens += Robolectric.buildActivity(PhoneCallActivity::class.java, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))).setup()
        val screen = screens.last().get()
        assertEquals("138-0013-8000", screen.findViewById<TextView>(R.id.tv_call_number).text.toString())

        // Pick-up places the call by starting ACTION_CALL with the same URI, then closes the dial
        // screen.
        screen.findViewById<View>(R.id.iv_phone_pick_up).performClick()
        val placed = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, placed.action)
        assertEquals("tel:$number", placed.dataString)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun callTypeCommandsAnswerAndEndTheCurrentCall() {
        callAdded(Call.STATE_RINGING)
        // Each command goes through a new service instance, so the call it acts on is not held by
        // the instance that got onCallAdded; comparing whole lists also checks order and that
        // nothing else reached telecom.
        Robolectric.buildService(PhoneCallService::class.java, Intent().putExtra("callType", "pickUp")).create().startCommand(0, 1)
        Robolectric.buildService(PhoneCallService::class.java, Intent().putExtra("callType", "hangUp")).create().startCommand(0, 2)
        assertEquals(listOf("answerCall", "disconnectCall"), telecom)
    }

    @Test
    fun aRestartWithNoIntentIsNoCommand() {
        val service = Robolectric.buildService(PhoneCallService::class.java).create().get()
        // A sticky restart can deliver a null intent; it must be taken as no command and still
        // return START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1))
    }

    @Test
    fun whenOneOfTwoCallsEndsTheCommandsReachTheOtherCall() {
        // Both calls go to one service; addCall puts the waiting call in the service's own call
        // list, so it is still there after the first call is removed.
        val service = Robolectric.buildService(PhoneCallService::class.java).create().get()
        val first = callAdded(Call.STATE_RINGING, service = service)
        val waiting = callAdded(Call.STATE_RINGING, service = service)
        shadowOf(service).addCall(waiting.first)
        // Both calls record into the same telecom list, so a single answerCall shows that the
        // command went to one call and did not fail once the first call was gone.
        service.onCallRemoved(first.first)
        Robolectric.buildService(PhoneCallService::class.java, Intent().putExtra("callType", "pickUp")).create().startCommand(0, 1)
        assertEquals(listOf("answerCall"), telecom)
    }
}
