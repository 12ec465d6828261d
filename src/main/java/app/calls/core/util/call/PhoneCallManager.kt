/*
 * Answers or ends the current call for the in-call screen and announces each action on EventBus as
 * "pickUp" or "hangUp". The call is held in a companion field shared by every instance, so
 * bindCall must run before answer or disconnect, which otherwise do nothing.
 */
package app.calls.core.util.call

import android.content.Context
import android.media.AudioManager
import android.telecom.Call
import android.telecom.VideoProfile
import android.util.Log
import com.xd.callshow.swing.model.MessageWrap
import org.greenrobot.eventbus.EventBus

class PhoneCallManager(context: Context) {
    var audioManager: AudioManager? = null

    init {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    companion object {
        /**
         * Shared across all instances, so reset on any instance clears it for every one.
         */
        private var activeCall: Call? = null

        fun bindCall(call: Call?) {
            activeCall = call
        }
    }

    fun enableSpeaker() {
        if (audioManager != null) {
            audioManager!!.mode = AudioManager.MODE_IN_CALL
            audioManager!!.isSpeakerphoneOn = true
        }
    }


    /**
     * 接听
     */
    public fun answer() {
        Log.e("call show", "PhoneCallManager answer")
        if (activeCall != null) {
            activeCall!!.answer(VideoProfile.STATE_AUDIO_ONLY)
            enableSpeaker()
            EventBus.getDefault().post(MessageWrap.getInstance("pickUp"))


        }
    }

    /**
     * After reset, enableSpeaker on this instance does nothing because audioManager is null.
     */
    fun reset() {
        activeCall = null
        audioManager = null
    }

    /**
     * 挂断/拒绝
     */
    public fun disconnect() {
        Log.e("call show", "PhoneCallManager disconnect")
        if (activeCall != null) {
            activeCall!!.disconnect()
            EventBus.getDefault().post(MessageWrap.getInstance("hangUp"))

        }
    }
}
