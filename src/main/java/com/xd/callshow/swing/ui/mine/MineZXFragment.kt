/*
 * Builds the "mine" screen, a list of entries: setLayoutResId supplies fragment_mine, and initView
 * wires each entry view through RxUtils.doubleClick to one action. That action starts another
 * activity with no extras through Anko, opens a page through WebHelper, or, for the local entry,
 * requests storage permissions before starting the local video list. Five of the ten entries log a
 * Umeng event before they act. The iv_protect image is hidden on every resume and also when a
 * result with request code PROTECT arrives.
 */
package com.xd.callshow.swing.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.xd.callshow.swing.R
import com.xd.callshow.swing.dialog.ZXPermissionWarningDialog
import com.xd.callshow.swing.phonecall.LocalVideoListZXActivity
import com.xd.callshow.swing.ui.base.BaseZXFragment
import com.xd.callshow.swing.ui.web.WebHelper
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.StatusBarUtil
import org.jetbrains.anko.internals.AnkoInternals

class MineZXFragment : BaseZXFragment() {

    private var manufacturer: String? = null

    private var notificationEnabled: Boolean = false

    override fun setLayoutResId(): Int {
        return R.layout.fragment_mine
    }

    // request code whose result hides the protect hint
    val PROTECT: Int = 2

    override fun initData() {

    }

    override fun initView() {
        // activity!! throws if the fragment is not attached, and requireView throws before the
        // view exists, so initView has to run only after the layout has been created.
        StatusBarUtil.setPaddingSmart(activity!!, requireView().findViewById<RelativeLayout>(R.id.rl_mine_top))

        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.rl_call_show),
                object : RxUtils.OnEvent {
                    override fun onEventClick() {
                        // Passing an empty pair array to internalStartActivity starts the activity
                        // with no intent extras; the other entries start their activities the same
                        // way.
                        AnkoInternals.internalStartActivity(requireActivity(), CallHistoryZXActivity::class.java, emptyArray<Pair<String, Any?>>())
                    }

                })


        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.rl_set_local),
                object : RxUtils.OnEvent {
                    override fun onEventClick() {
                        // Storage access has to be granted before the local video list opens, so
                        // this click only starts the permission request.
                        checkAndRequestPermission()
                    }

                })



        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.rl_setting),
                object : RxUtils.OnEvent {
                    override fun onEventClick() {
                        AnkoInternals.internalStartActivity(requireActivity(), MineZXActivity::class.java, emptyArray<Pair<String, Any?>>())
                    }

                })
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.rl_xy),
                object : RxUtils.OnEvent {
                    override fun onEventClick() {
                        // The analytics event is sent before the page opens. Here context is the
                        // nullable fragment context, while the two entries at the end pass
                        // requireContext.
                        MobclickAgent.onEvent(context, "yhxy")

                        WebHelper.showWeb1(
                            context,
                            "user_agreement",
                            "用户协议"
                        )

                    }

                })

        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.rl_ys),
                object : RxUtils.OnEvent {
                    override fun onEventClick() {
                        MobclickAgent.onEvent(context, "ysxy")
                        WebHelper.showWeb1(context, "privacy_agreement", "隐私协议")


                    }

                })

        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.rl_gywm),
                object : RxUtils.OnEvent {
                    override fun onEventClick() {
                        MobclickAgent.onEvent(activity, "gywm")
                        AnkoInternals.internalStartActivity(requireActivity(), AboutUsZXActivity::class.java, emptyArray<Pair<String, Any?>>())
                    }

                })
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.rl_lxkf_mine),
                object : RxUtils.OnEvent {
                    override fun onEventClick() {
                        MobclickAgent.onEvent(activity, "lxkf")
                        AnkoInternals.internalStartActivity(requireActivity(), ContactZXActivity::class.java, emptyArray<Pair<String, Any?>>())
                    }

                })


        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.rl_yjfk_mine),
                object : RxUtils.OnEvent {
                    override fun onEventClick() {
                        MobclickAgent.onEvent(activity, "yjfk")
                        AnkoInternals.internalStartActivity(requireActivity(), FeedbackZXActivity::class.java, emptyArray<Pair<String, Any?>>())
                    }

                })

        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.rl_sdk),
                object : RxUtils.OnEvent {
                    override fun onEventClick() {
                        WebHelper.showWeb1(requireContext() ,"sdk_list_agreement", "第三方SDK列表")
                    }

                })


        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.rl_detailed),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    WebHelper.showWeb1(
                        requireContext(),
                        "detailed_list_agreement",
                        "收集个人信息明示清单"
                    )
                }

            })

    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // requestEachCombined merges both permissions into a single Permission. Its granted flag
        // is true only when write and read are both granted. If either one is denied, even
        // permanently, the warning dialog is shown instead of the video list.
        RxPermissions(this).requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { result: Permission ->
            if (result.granted) {
                AnkoInternals.internalStartActivity(requireActivity(), LocalVideoListZXActivity::class.java, emptyArray<Pair<String, Any?>>())

            } else {
                ZXPermissionWarningDialog(activity!!).show()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the PROTECT request code hides the hint here; any other code leaves it as it is.
        if (requestCode == PROTECT) {
            requireView().findViewById<ImageView>(R.id.iv_protect).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // The hint is hidden on every resume, whatever result arrived before, so it stays gone
        // each time the fragment becomes visible again. The view already exists by onResume in the
        // fragment lifecycle.
        requireView().findViewById<ImageView>(R.id.iv_protect).visibility = View.GONE

    }
}
