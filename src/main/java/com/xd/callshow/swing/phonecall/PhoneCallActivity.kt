/*
 * Shows a full-screen call screen over the lock screen for incoming, outgoing, active or
 * about-to-be-dialed calls, choosing its layout from the call type passed by start or from a
 * number parsed out of the launching intent's data URI. initView reads the number and type, sets
 * the window flags and wires the buttons, and initData relies on those fields to render the
 * number, pick the layout and notification, and start an address lookup. EventBus "pickUp" and
 * "hangUp" messages drive the main-thread handler that counts call seconds and refreshes the
 * notification. The mute and speaker toggles share state with the incoming-call video's
 * MediaPlayer and the AudioManager.
 */
package com.xd.callshow.swing.phonecall

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import android.widget.ImageView
import app.calls.core.util.call.TimeFormatter
import app.calls.core.util.call.PhoneCallManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xd.callshow.swing.R
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.PHONE_ADDRESS_URL
import com.xd.callshow.swing.app.ZXMyApplication
import com.xd.callshow.swing.dialog.ZXPermissionWarningDialog
import com.xd.callshow.swing.dialog.ZXSmsDialog
import com.xd.callshow.swing.model.MessageWrap
import com.xd.callshow.swing.phonecall.PhoneCallService.CallType
import com.xd.callshow.swing.service.ZXFrontNotify
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.util.LogUtils
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.RxUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

class PhoneCallActivity : BaseZXActivity() {
    /**
     * Elapsed seconds of the active call: seeded from the "time" extra, incremented once per
     * handler tick and reset to 0 by onHangUp.
     */
    private var callSeconds: Int = 0

    // 每秒更新通话时长和通知
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Message 100 is the only case handled, and it is a self-rescheduling one-second tick.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> {
                    // Pending ticks are dropped before one is re-posted, so if onPickUp starts a
                    // second chain, the first tick to fire cancels the other and the counter still
                    // advances once per second.
                    removeMessages(100)
                    callSeconds++
                    findViewById<TextView>(R.id.tv_call_number_label)?.let {
                        it.text = "通话中：${TimeFormatter.format(callSeconds)}"
                    }
                    // Notification code 2 is the one sent with the running seconds; initData sends
                    // 1 for incoming calls and 3 for outgoing ones.
                    ZXFrontNotify.showNotification(ZXMyApplication.contextProperty as Application,2,phoneNumber,callSeconds)
                    // The loop keeps going until onHangUp clears every message on this handler.
                    sendEmptyMessageDelayed(100, 1000)
                }
            }
        }
    }

    private var phoneNumber: String? = null
    private var callType: PhoneCallService.CallType? = null
    private var phoneCallManager: PhoneCallManager? = null
    /**
     * Held so that onDestroy can cancel a lookup that is still running.
     */
    private var addressJob: Job? = null
    private var isMuted = false
    private var isSpeakerOn = false
    /**
     * Voice-call stream volume captured by enableSpeaker and written back by disableSpeaker.
     */
    private var savedVolume = 0
    /**
     * Set only once the incoming-call video is prepared and null before that, which is why the
     * mute toggle checks it with safe calls.
     */
    private var mediaPlayer: MediaPlayer? = null

    override fun setLayoutId() = R.layout.activity_phone_call

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity. No "time" extra is
         * added, so a screen opened here starts counting from 0.
         */
        fun start(context: Context, phone: String?, callType: PhoneCallService.CallType?){
            val intent = Intent(context, PhoneCallActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("type", callType)
                putExtra("phone", phone)
            }
            context.startActivity(intent)
        }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // Only SEND_SMS is requested, so the subscriber gets one result: if it is granted, the SMS
        // dialog opens for the current number, otherwise the warning dialog opens with code 1.
        RxPermissions(this).requestEach(Manifest.permission.SEND_SMS).subscribe { permission ->
            if(permission.granted) {
                ZXSmsDialog(this,phoneNumber).show()
            }else{
                ZXPermissionWarningDialog(this,1).show()
            }
        }
    }

    /**
     * Needs initView to have run first, because phoneNumber, callType and phoneCallManager are all
     * set there.
     */
    override fun initData() {
        findViewById<TextView>(R.id.tv_call_number)?.apply {
            text = formatNumber(phoneNumber)
        }
        when(callType){

            CallType.CALL_IN -> {
                findViewById<TextView>(R.id.tv_call_number_label)?.apply { text = "来电" }
                setupVideoLayout()

                ZXFrontNotify.showNotification(ZXMyApplication.contextProperty as Application,1,phoneNumber)
            }
            CallType.CALL_OUT -> {
                findViewById<TextView>(R.id.tv_call_number_label)?.apply { text = "呼叫中···" }
                showActiveCallLayout()
                // The !! depends on initView having created the manager.
                phoneCallManager!!.enableSpeaker()
                ZXFrontNotify.showNotification(ZXMyApplication.contextProperty as Application,3,phoneNumber)
            }
            CallType.CALL_ACTIVE ->{
                // An active call goes straight to the timer layout, so a screen reopened during a
                // call keeps counting from the "time" extra.
                onPickUp()
            }
            CallType.CALL_MAKE -> {
                showMakeCallLayout()
            }

            else ->{}
        }
        // The lookup is skipped only when the number is null; an empty string is still sent.
        if(phoneNumber!=null){
            getPhoneAddress()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        Log.e("call show", "initView ${intent.data}")
        // Registered before any call event can arrive, and unregistered only in onHangUp.
        EventBus.getDefault().register(this)
        phoneCallManager = PhoneCallManager(this)
        if(intent!=null){
            if(intent.data!=null){
                // A data URI such as "tel:12345678901" splits into ["tel", "12345678901"], so
                // index 1 is the number and the screen becomes a dial prompt.
                val uri = intent.data.toString()
                val list = uri.split(":")
                if(list.isNotEmpty()){
                    phoneNumber = list[1]
                    callType = CallType.CALL_MAKE
                }
            }else{
                // Without data, the number, type and elapsed time come from extras, as put there
                // by start.
                phoneNumber = intent.getStringExtra("phone")
                callType = intent.getSerializableExtra("type") as CallType?
                callSeconds = intent.getIntExtra("time",0)

            }

        }
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 布局延伸到导航栏区域
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 布局保持稳定，不随系统栏变化
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); // 沉浸模式，滑动边缘时导航栏临时显示
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        // Also shows the window over the lock screen and keeps the screen on for the whole call.
        setupWindowFlags()
        setupVideoLayoutParams()
        // On a dial prompt the button hands the number to the system dialer through ACTION_CALL,
        // which needs the CALL_PHONE permission, and closes this screen; for every other type it
        // answers the ringing call.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_phone_pick_up), object : RxUtils.OnEvent {
            override fun onEventClick() {
               if(callType == CallType.CALL_MAKE){
                   val intent = Intent(Intent.ACTION_CALL)
                   intent.data = Uri.parse("tel:$phoneNumber")
                   startActivity(intent)
                   finish()
               }else{
                   answerCall()
               }
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_phone_hang_up), object : RxUtils.OnEvent {
            override fun onEventClick() {
                hangUpCall()
            }
        })
        // Mute only changes the video player's volume, the icon and the label; it does not touch
        // the call audio. Any exception leaves isMuted unchanged if it is thrown before the flag
        // is set.
        findViewById<TextView>(R.id.tv_voice)?.setOnClickListener {
            try {
                if (!isMuted) {
                    if (mediaPlayer?.isPlaying == true) {
                        mediaPlayer!!.setVolume(0f, 0f)
                    }
                    //获取drawable
                    val  drawable = resources.getDrawable(R.mipmap.ic_jymk)
                    //这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    //通过设置Bounds设置图片大小，这里设置的是原图大小
                    findViewById<TextView>(R.id.tv_voice).setCompoundDrawables(null,drawable,null,null)
                    findViewById<TextView>(R.id.tv_voice).compoundDrawablePadding = 4
                    findViewById<TextView>(R.id.tv_voice).text = "取消静音"
                    isMuted = true
                }else{
                    if (mediaPlayer?.isPlaying == true) {
                        mediaPlayer!!.setVolume(1f, 1f)
                    }
                    val  drawable = resources.getDrawable(R.mipmap.ic_mk)
                    //这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    //通过设置Bounds设置图片大小，这里设置的是原图大小

                    findViewById<TextView>(R.id.tv_voice).setCompoundDrawables(null,drawable,null,null)
                    findViewById<TextView>(R.id.tv_voice).compoundDrawablePadding = 4
                    findViewById<TextView>(R.id.tv_voice).text = "静音"
                    isMuted = false
                }
            }catch (e:Exception){
            }
        }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_sms), object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission()
            }
        })
        // The flag is flipped before the audio route is changed, and the helpers swallow their own
        // errors.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_ysq), object : RxUtils.OnEvent {
            override fun onEventClick() {
                LogUtils.e("call voice ${isSpeakerOn}")
                if (!isSpeakerOn) {
                    isSpeakerOn = true
                    enableSpeaker()
                } else {
                    isSpeakerOn = false
                    disableSpeaker()
                }
            }
        })
    }
    /**
     * The icon is swapped first. The current voice-call volume is then saved, and only if the
     * speaker was off is it switched on and the stream raised to its maximum.
     */
    private fun enableSpeaker() {
        try {
            //获取drawable
            val  drawable = resources.getDrawable(R.mipmap.ic_ysq)
            //通过设置Bounds设置图片大小，这里设置的是原图大小
            //这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tv_ysq).setCompoundDrawables(null,drawable,null,null)
            findViewById<TextView>(R.id.tv_ysq).compoundDrawablePadding = 4

            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // 保存当前音量和状态
            audioManager.mode = AudioManager.MODE_IN_CALL
            // The volume is saved before it is raised. For example, if the level is 5 of a maximum
            // of 7, savedVolume becomes 5, the stream goes to 7, and disableSpeaker later puts it
            // back to 5.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
            if (!audioManager.isSpeakerphoneOn) {
                audioManager.mode = AudioManager.MODE_IN_CALL
                audioManager.isSpeakerphoneOn = true
                // A flags value of 0 changes the volume without showing any volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0)
            }
        }catch (e: Exception){

        }
    }

    /**
     * The volume is restored only when the speaker was actually on, so a second call does nothing
     * to the audio.
     */
    private fun disableSpeaker() {
        try {
            val  drawable = resources.getDrawable(R.mipmap.ic_ysq_no)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tv_ysq).setCompoundDrawables(null,drawable,null,null)
            findViewById<TextView>(R.id.tv_ysq).compoundDrawablePadding = 4
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (audioManager.isSpeakerphoneOn) {
                audioManager.isSpeakerphoneOn = false
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0)
            }
        }catch (e: Exception){

        }
    }

    /**
     * Both branches end in onHangUp, which stops the timer and unregisters from EventBus. An
     * active call additionally clears the intent and type and resets the manager first.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.e("call show", "onDestroy")
        if(callType == CallType.CALL_ACTIVE){
            intent = null
            callType = null

            phoneCallManager!!.reset()
            onHangUp()
        }else{
            onHangUp()
        }

        addressJob?.cancel()

    }
    /**
     * The first tick fires one second later, so the label first shows the starting seconds plus
     * one.
     */
    private fun onPickUp(){

        showActiveCallLayout()
        handler.sendEmptyMessageDelayed(100, 1000)
    }
    private fun onHangUp(){
        // A null token removes every pending message, which ends the tick loop.
        handler.removeCallbacksAndMessages(null)
        callSeconds = 0
        // After this, no further pickUp or hangUp events are delivered to this screen.
        EventBus.getDefault().unregister(this)
    }
    /**
     * Runs on the main thread because both branches touch views and the handler; any message other
     * than these two is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageWrap) {
        Log.e("call show", "event value ${event.message}")
        if (event.message == "pickUp") {
            onPickUp()
        } else if (event.message == "hangUp") {
            onHangUp()
        }
    }

    // 挂断电话
    private fun hangUpCall(){
        // Uses the manager that initView created.
        phoneCallManager!!.disconnect()
    }

    // 接听电话
    private fun answerCall(){
        phoneCallManager!!.answer()
    }

    /**
     * A dial prompt is not meant to stay in the background; the isFinishing check skips finish
     * when the pick-up button has already called it.
     */
    override fun onPause() {
        super.onPause()
        if(callType ==CallType.CALL_MAKE){
            if(!isFinishing){
                finish()
            }
        }
    }

    /**
     * Only logs, so the number and type from the first launch stay in place.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.e("call show", "onNewIntent")
    }
    /**
     * The video path is read from the "CallPhoneVideo" key: if it is empty, the video container is
     * hidden; otherwise the video plays. In both cases tv_bh and the speaker toggle are hidden and
     * ll_call_3 is shown.
     */
    private fun setupVideoLayout() {
        val videoPath = MmkvUtil.getString("CallPhoneVideo")
        val videoView = findViewById<VideoView>(R.id.videoView)
            LogUtils.d("videoSavePath ${videoPath}")
            if (TextUtils.isEmpty(videoPath)) {
                findViewById<RelativeLayout>(R.id.rl_video)!!.visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.rl_video)!!.visibility = View.VISIBLE
                videoView.apply {
                    setVideoPath(videoPath) // 设置视频路径
                    start() // 播放视频
                }
            }
        findViewById<TextView>(R.id.tv_bh)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_ysq)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_call_3).visibility = View.VISIBLE
        // The prepared player is kept so that mute can change its volume. It loops, and it plays
        // at full volume unless mute changes it.
        videoView.setOnPreparedListener { mp ->
            mediaPlayer = mp
            // 保存MediaPlayer实例
            mp?.start()
            mp?.isLooping = true // 循环播放

            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.setVolume(1f, 1f)
            }
            mp!!.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // Once the first frame renders, the background is made transparent so the
                    // video shows through.
                    findViewById<VideoView>(R.id.videoView).setBackgroundColor(Color.TRANSPARENT) // 清除黑色背景
                }
                // Returning true marks every info event as handled.
                true
            }

        }
    }

    /**
     * Pins the VideoView to all four parent edges so it fills its container; these RelativeLayout
     * params take effect only under a RelativeLayout parent.
     */
    private fun setupVideoLayoutParams() {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }
        findViewById<VideoView>(R.id.videoView).layoutParams = params
    }

    /**
     * Leaves the pick-up button, which dials on this type, and hides the video, mute, speaker and
     * ll_call_1 views.
     */
    private fun showMakeCallLayout() {
        findViewById<RelativeLayout>(R.id.rl_video)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_voice)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_ysq)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_call_1).visibility = View.GONE
    }

    /**
     * Used for outgoing calls and on pick-up: it stops any ringing video, then shows the speaker
     * toggle and hides ll_call_3.
     */
    private fun showActiveCallLayout() {
        if(findViewById<VideoView>(R.id.videoView).isPlaying){
            findViewById<VideoView>(R.id.videoView).stopPlayback()
        }
        findViewById<RelativeLayout>(R.id.rl_video)!!.visibility = View.GONE

        findViewById<TextView>(R.id.tv_ysq)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_call_3).visibility = View.GONE
    }

    private fun setupWindowFlags() {
        val flags = (WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_FULLSCREEN
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Passing the same value as both flags and mask sets these four bits and leaves the others
        // alone.
        window.setFlags(flags, flags)
    }

    private fun getPhoneAddress() {



        // Runs on the main dispatcher so the label can be set directly. The job is stored for
        // cancellation, and any failure is swallowed, which leaves the location label unchanged.
        addressJob = CoroutineScope(Dispatchers.Main).launch {

            try {
                val map: MutableMap<String, Any> = HashMap()
                map["number"] = phoneNumber!!
                val response =  CoomonRetrofitClient(PHONE_ADDRESS_URL).service.getPhoneAddreess(map)
                if (response.data!=null){
                    // The text is province and city joined directly, then a space and the sp
                    // field.
                    findViewById<TextView>(R.id.tv_call_loc)?.apply { text = "${response.data?.province}${response.data?.city} ${response.data?.sp}" }

                }
            } catch (e : Exception){
            }
        }
    }
    /**
     * An 11-digit number such as "12345678901" becomes "123-4567-8901"; null, empty and any other
     * length are returned unchanged.
     */
    private fun formatNumber(phoneNumber: String?): String? {
        return if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber // 返回原始号码
        } else if (phoneNumber!!.length == 11) {
            val part1 = phoneNumber.substring(0, 3)
            val part2 = phoneNumber.substring(3, 7)
            val part3 = phoneNumber.substring(7)
            "$part1-$part2-$part3" // 格式化为 xxx-xxxx-xxxx
        } else {
            phoneNumber // 返回原始号码
        }
    }
}
