/*
 * Shows a splash screen that fetches agreement document links in the background while waiting for
 * the user's consent to the agreements, then opens MainActivity after a fixed delay. initView
 * starts the fetch and either proceeds at once when consent was already stored, or shows
 * AgreementDialog; agreeing saves consent and continues, while disagreeing closes the screen. The
 * delayed home task is posted on mHandler and removed in onDestroy.
 */
package com.xd.callshow.swing.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import com.xd.callshow.swing.R
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.app.ZXMyApplication
import com.xd.callshow.swing.ui.MainActivity
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.util.MmkvUtil
import app.calls.core.util.ext.AgreementStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseZXActivity(){
    private var isLocation:Boolean? = false
    private var isGetLASwitch:Boolean? = false
    private var isLoaSplash:Boolean? = false
    private var index:Int = 0

    /**
     * Holds the pending home task, so onDestroy must remove it from this handler or a closed
     * splash could still start MainActivity.
     */
    private val mHandler = Handler()

    val handler = Handler(Looper.getMainLooper());

    /**
     * 跳转home页
     */
    private val mGoMainTask = Runnable { openHome(index) }


    override fun setLayoutId(): Int {
        return R.layout.activity_splash_zx
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        next()
    }



    override fun initView(savedInstanceState: Bundle?) {

        // The link fetch starts whether or not the user has agreed; only the countdown waits for
        // consent.
        getAgreementList()
        if (AgreementStore.agreementStatus) {
            checkAndRequestPermission()
        } else {
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    AgreementStore.agreementStatus = true
                    (ZXMyApplication.contextProperty as ZXMyApplication).initAnalytics()
                    checkAndRequestPermission()
                }

                override fun onDisagree() {
                    finish()
                }
            })
        }
    }


    private fun getAgreementList() {
        // This scope is not tied to the activity, so the request can finish after the splash
        // closes; any exception is swallowed and earlier stored links stay as they were.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = CoomonRetrofitClient(2).service.getAgreementConfig()
                if (response.code == 200 && response.data != null) {
                    // 按类型保存四个协议地址
                    response.data!!.forEach {
                        // Only types 1, 2, 7 and 8 are saved; if a type appears twice, the later
                        // entry overwrites the earlier one.
                        if (it?.protocolType == 1) {
                            MmkvUtil.set("privacy_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 2) {
                            MmkvUtil.set("user_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 7) {
                            MmkvUtil.set("sdk_list_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType == 8) {
                            MmkvUtil.set("detailed_list_agreement", it.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun initData() {
    }

    /**
     * 准备好后操作
     */
    fun next() {
        // After a fixed 3000 ms, mGoMainTask calls openHome.
        mHandler.postDelayed(mGoMainTask, 3000L)
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消任务
        handler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacks(mGoMainTask)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed so the user cannot leave during the countdown; other keys get default
        // handling.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            return true;//直接返回true，拦截事件
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * 跳转首页
     */
    private fun openHome(index:Int) {
        val intent = Intent(this@SplashActivityZs, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//若首页已在栈中则清除其上的页面
        startActivity(intent)
        // Finishing the splash keeps Back in MainActivity from returning here.
        finish()
    }


}
