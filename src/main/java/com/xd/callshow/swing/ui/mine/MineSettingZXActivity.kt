/*
 * Settings screen that wires a back button and a series of rows in the fragment_mine layout to
 * other activities, in-app web pages and analytics events. All row clicks go through
 * RxUtils.doubleClick with an OnEvent callback. The local-ringtone row first asks for storage
 * permissions and opens the local video list only if they are granted. The iv_protect image is
 * hidden on every resume, and also when a result with request code PROTECT comes back.
 */
package com.xd.callshow.swing.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.xd.callshow.swing.R
import com.xd.callshow.swing.dialog.ZXPermissionWarningDialog
import com.xd.callshow.swing.phonecall.LocalVideoListZXActivity
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.ui.web.WebHelper
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.StatusBarUtil
import org.jetbrains.anko.startActivity

class MineSettingZXActivity : BaseZXActivity()
{
    private var notificationEnabled = false
    private var manufacturer: String? = null
    /**
     * Request code checked in onActivityResult; only a result carrying this code hides iv_protect
     * there.
     */
    val PROTECT = 2

    /**
     * The Disposable returned by subscribe is not kept, which is why the CheckResult lint warning
     * is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {

        // requestEachCombined emits a single combined result, and granted is true only when both
        // storage permissions are granted.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe { result ->
                if (result.granted) {
                    startActivity<LocalVideoListZXActivity>()
                } else {
                    // Shown when either permission is denied, including a permanent denial, so the
                    // video list is never opened without both.
                    ZXPermissionWarningDialog(this).show()
                }
            }
    }

    override fun setLayoutId(): Int
    {
        return R.layout.fragment_mine
    }

    override fun initView(savedInstanceState: Bundle?)
    {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_mine_top))
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }
        // Each row below follows the same pattern: find the view, then hand it to
        // RxUtils.doubleClick with a callback.
        val rlCallShow = findViewById<ImageView>(R.id.rl_call_show)

        RxUtils.doubleClick(rlCallShow, object : RxUtils.OnEvent
        {
            override fun onEventClick()
            {
                // The qualified this is needed because a bare this inside the anonymous OnEvent
                // object would refer to that object, not the activity.
                this@MineSettingZXActivity.startActivity<CallHistoryZXActivity>()
            }
        })

        //设置为本地铃声
        val rlSetLocal = findViewById<ImageView>(R.id.rl_set_local)

        RxUtils.doubleClick(rlSetLocal, object : RxUtils.OnEvent
        {
            override fun onEventClick()
            {
                // Permission handling, and the choice between the video list and the warning
                // dialog, happen in checkAndRequestPermission.
                checkAndRequestPermission()
            }
        })

        val rlSetting = findViewById<LinearLayout>(R.id.rl_setting)

        RxUtils.doubleClick(rlSetting, object : RxUtils.OnEvent
        {
            override fun onEventClick()
            {
                this@MineSettingZXActivity.startActivity<MineZXActivity>()
            }
        })

        val rlXy = findViewById<LinearLayout>(R.id.rl_xy)

        RxUtils.doubleClick(rlXy, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Logs the analytics event, then opens a web page through WebHelper.showWeb1 with
                // a page key, a title and the value 1; the privacy, SDK-list and personal-info
                // rows call it the same way.
                MobclickAgent.onEvent(this@MineSettingZXActivity, "yhxy")
                WebHelper.showWeb1(
                    this@MineSettingZXActivity,
                    "user_agreement",
                    "用户协议",
                    1
                )
            }
        })

        val rlYS = findViewById<LinearLayout>(R.id.rl_ys)

        RxUtils.doubleClick(rlYS, object : RxUtils.OnEvent
        {
            override fun onEventClick()
            {
                MobclickAgent.onEvent(this@MineSettingZXActivity, "ysxy")
                WebHelper.showWeb1(
                    this@MineSettingZXActivity,
                    "privacy_agreement",
                    "隐私协议",
                    1
                )

            }
        })


        val rlGywm = findViewById<LinearLayout>(R.id.rl_gywm)

        RxUtils.doubleClick(rlGywm, object : RxUtils.OnEvent
        {
            override fun onEventClick()
            {
                MobclickAgent.onEvent(this@MineSettingZXActivity, "gywm")
                this@MineSettingZXActivity.startActivity<AboutUsZXActivity>()
            }
        })

        val rlLxkf = findViewById<LinearLayout>(R.id.rl_lxkf_mine)

        RxUtils.doubleClick(rlLxkf, object : RxUtils.OnEvent
        {
            override fun onEventClick()
            {
                MobclickAgent.onEvent(this@MineSettingZXActivity, "lxkf")
                this@MineSettingZXActivity.startActivity<ContactZXActivity>()
            }
        })

        val rlYjfk = findViewById<LinearLayout>(R.id.rl_yjfk_mine)

        RxUtils.doubleClick(rlYjfk, object : RxUtils.OnEvent
        {
            override fun onEventClick()
            {
                MobclickAgent.onEvent(this@MineSettingZXActivity, "yjfk")
                this@MineSettingZXActivity.startActivity<FeedbackZXActivity>()
            }
        })


        val rlSDK = findViewById<LinearLayout>(R.id.rl_sdk)

        RxUtils.doubleClick(rlSDK, object : RxUtils.OnEvent
        {
            override fun onEventClick()
            {
                // Unlike the agreement rows above, this row and the next log no analytics event
                // before opening the page.
                WebHelper.showWeb1(
                    this@MineSettingZXActivity,
                    "sdk_list_agreement",
                    "第三方SDK列表",
                    1
                )
            }
        })

        val rlSQ = findViewById<LinearLayout>(R.id.rl_detailed)

        RxUtils.doubleClick(rlSQ, object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb1(
                    this@MineSettingZXActivity,
                    "detailed_list_agreement",
                    "收集个人信息明示清单",
                    1
                )
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode and data are ignored, so the icon is hidden for this request code whatever
        // the other screen returned.
        if (requestCode == PROTECT)
        {
            val ivProtect = findViewById<ImageView>(R.id.iv_protect)
            ivProtect.visibility = View.GONE
        }

    }

    /**
     * Left empty: all setup for this screen happens in initView.
     */
    override fun initData()
    {
    }

    override fun onResume() {
        super.onResume()
        // Android delivers onActivityResult before onResume, so this line also hides the icon
        // after any returning result, whatever its request code.
        val ivProtect = findViewById<ImageView>(R.id.iv_protect)
        ivProtect.visibility = View.GONE
    }

}
