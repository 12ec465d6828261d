/*
 * Handles calls while the app is the default dialer. onCallAdded sets "PhoneCalling" to true,
 * registers the shared callback, binds the call to PhoneCallManager, and opens PhoneCallActivity
 * for ringing (incoming) or connecting (outgoing) calls. The callback posts "pickUp" when a call
 * becomes active. On disconnect it clears the flag, closes the call screen, shows a notification
 * and posts "hangUp". onStartCommand accepts the same two strings as the "callType" extra and
 * answers or disconnects through PhoneCallManager.
 */
package com.xd.callshow.swing.phonecall

import android.app.Application
import android.content.Intent
import android.telecom.Call
import android.telecom.InCallService
import android.util.Log

import com.xd.callshow.swing.app.ZXMyApplication
import com.xd.callshow.swing.model.MessageWrap
import com.xd.callshow.swing.service.ZXFrontNotify
import com.xd.callshow.swing.util.ActivityUtil
import com.xd.callshow.swing.util.MmkvUtil

import org.greenrobot.eventbus.EventBus

import app.calls.core.util.call.PhoneCallManager

class PhoneCallService : InCallService() {

    enum class CallType {
        CALL_IN, CALL_OUT, CALL_ACTIVE, CALL_MAKE
    }

    /**
     * One callback instance serves every call; onCallAdded registers it and onCallRemoved
     * unregisters it.
     */
    val callCallback: Call.Callback = object : Call.Callback() {
        override fun onStateChanged(call: Call, state: Int) {
            super.onStateChanged(call, state)
            Log.e("call show", "call status other $state")
            when (state) {
                Call.STATE_ACTIVE -> {
                    // 向界面传递统一状态
                    EventBus.getDefault().post(MessageWrap.getInstance("pickUp"))
                }

                Call.STATE_DISCONNECTED -> {
                    Log.e("call show", "miss call 000")

                    MmkvUtil.set("PhoneCalling", false)
                    try {
                        // The call screen is found by a class name built from packageName. Any
                        // exception here is caught and ignored, and then the notification and
                        // "hangUp" event are skipped too.
                        val activity = ActivityUtil.getInstance().getActivity(
                            Class.forName(
                                packageName + ".phonecall.PhoneCallActivity"
                            )
                        )
                        activity?.let {
                            ActivityUtil.getInstance().finishActivity(it)
                        }

                        ZXFrontNotify.showNotification(ZXMyApplication.contextProperty as Application)
                        EventBus.getDefault().post(MessageWrap.getInstance("hangUp"))

                    } catch (e: Exception) {

                    }

                }
            }
        }
    }

    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        Log.e("call show", "call status ${call.state}")
        MmkvUtil.set("PhoneCalling", true)

        call.registerCallback(callCallback)
        PhoneCallManager.bindCall(call)
        // A call added in any other state, such as already active, opens no screen.
        val callType = when {
            call.state == Call.STATE_RINGING -> CallType.CALL_IN
            call.state == Call.STATE_CONNECTING -> CallType.CALL_OUT
            else -> null
        }
        callType?.let {
            PhoneCallActivity.start(this, call.details.handle?.schemeSpecificPart, it)
        }
    }

    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        call.unregisterCallback(callCallback)
        // Rebinds to the newest remaining call, or to null once none are left.
        PhoneCallManager.bindCall(calls.lastOrNull())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val type = intent?.getStringExtra("callType")
        Log.e("call show", "call type $type")
        type?.let {
            // Any other value, or a missing extra, does nothing.
            when (it) {
                "hangUp" -> {
                    PhoneCallManager(this).disconnect()
                }

                "pickUp" -> {
                    PhoneCallManager(this).answer()

                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

}
