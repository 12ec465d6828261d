/*
 * Shows an intro screen with a title, a message, a Lottie animation and a button, registered
 * through RxUtils.doubleClick, that runs the storage permission check. Once both storage
 * permissions are granted, toEditType opens QstqSelectPictureBaseVMActivity with intentType. An
 * MMKV flag decides whether the runtime request is made or only the current grant state is
 * checked. A refusal on either path opens a dialog whose confirm button goes to the system
 * settings. The animation plays in onStart, pauses in onPause and is cancelled in onDestroy.
 */
package com.xd.callshow.swing.ui.huoshan.page

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.base.BaseZXFragment
import com.xd.callshow.swing.ui.huoshan.PermissionsTipDialogQstq
import com.xd.callshow.swing.ui.huoshan.QstqPermissionUtil
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Consumer

class QstqFunctionalDisplayFragment :
    BaseZXFragment() {
    override fun setLayoutResId(): Int {
        return 2131427358
    }

    /**
     * Each showPermissionDialog call creates a new dialog and replaces the one held here.
     */
    var wmPermissionsDialog: PermissionsTipDialogQstq? = null

    /**
     * Sent as the "type" extra to the picture selection screen.
     */
    var intentType = 2

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // Only the first attempt goes through the system request; later ones check and fall back to the settings dialog
        if (!MmkvUtil.getBoolean("isHomeFragmentReqPer")) {
            // The flag is stored before the result arrives, so every later tap takes the
            // check-only path even if this request is never answered.
            MmkvUtil.set("isHomeFragmentReqPer", true)
            // requestEachCombined emits one Permission for both entries, so granted is true only
            // when read and write are both granted.
            RxPermissions(this).requestEachCombined(*storagePermissions).subscribe(object : Consumer<Permission> {
                override fun accept(permissionResult: Permission) {
                    if (permissionResult.granted) {
                        toEditType()
                    } else if (permissionResult.shouldShowRequestPermissionRationale) {
                        showPermissionDialog()
                    } else {
                        showPermissionDialog()
                    }
                }
            })
        }else {
            // No system request is made on this path, so a permission denied here can only be
            // granted from the settings screen the dialog opens.
            if (QstqPermissionUtil.isGran(storagePermissions, requireActivity())) {
                toEditType()
            } else {
                showPermissionDialog()
            }
        }

    }

    /**
     * The same array serves both the runtime request and the later grant check.
     */
    val storagePermissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )


    private fun showPermissionDialog() {
        wmPermissionsDialog = PermissionsTipDialogQstq(requireActivity(), 2)
        wmPermissionsDialog!!.setOnSelectButtonListener(object : PermissionsTipDialogQstq.OnSelectQuitListener {
            override fun sure() {
                QstqPermissionUtil.GoToSetting(requireActivity())
            }
        })
        wmPermissionsDialog!!.show()
    }


    private fun toEditType() {
        val intent = Intent(requireActivity(), QstqSelectPictureBaseVMActivity::class.java)
        intent.putExtra("type", intentType)
        // This entry point always opens the selection screen with isCameraToGallery set to false.
        intent.putExtra("isCameraToGallery", false)
        startActivity(intent)
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), view!!.findViewById<LinearLayout>(R.id.ll_functional_display_all))
        view!!.findViewById<TextView>(R.id.functional_display_title).text = "老照片修复"
        view!!.findViewById<TextView>(R.id.functional_display_message).text =
            "无损修复高清画质，还原你记忆中的色彩"

        // The image folder is set before setAnimation so the animation's image assets load from
        // display_lzp/images.
        view!!.findViewById<LottieAnimationView>(R.id.lottie_functional_display)
            .imageAssetsFolder = "display_lzp/images"
        view!!.findViewById<LottieAnimationView>(R.id.lottie_functional_display)
            .setAnimation("display_lzp/data.json")
        view!!.findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
        RxUtils.doubleClick(view!!.findViewById<TextView>(R.id.tv_functional_display_immediate_use), object :
            RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission()
            }
        })
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is already gone by the time the fragment is destroyed
        view?.findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.cancelAnimation()
    }

    override fun onPause() {
        super.onPause()
        // onStart calls playAnimation again when the fragment becomes visible.
        view!!.findViewById<LottieAnimationView>(R.id.lottie_functional_display).pauseAnimation()
    }

    override fun onStart() {
        super.onStart()
        view!!.findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
    }
}
