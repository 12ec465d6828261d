/*
 * Shows the device's photos in a four-column grid, with a camera tile first, so the user can pick
 * one picture and pass it on to LzpxfActivity. Once storage permission is granted,
 * getSystemPhotoList reads MediaStore, keeps existing jpg, png, jpeg and bmp files, and rebuilds
 * dataList, which the adapter renders. Each tap on a photo updates choosePicture,
 * chooseOnePicUrlList and the adapter's own selection together. The camera tile goes through the
 * camera permission flow to QstqTakeCamBaseActivity; the photo it returns is announced to the
 * media scanner, selected at position 1, and the grid is reloaded one second later.
 */
package com.xd.callshow.swing.ui.huoshan.page

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.OrientationHelper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.ui.huoshan.PermissionsTipDialogQstq
import com.xd.callshow.swing.ui.huoshan.QstqChoosePicAdapter
import com.xd.callshow.swing.ui.huoshan.QstqChoosePicBean
import com.xd.callshow.swing.ui.huoshan.QstqPermissionUtil
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.xd.callshow.swing.util.ToastUtils

import java.io.File
import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_choose_picture_base.*

import org.greenrobot.eventbus.EventBus

/**
 * 选择照片页面
 */

class QstqSelectPictureBaseVMActivity : BaseZXActivity() {

    var choosePicAdapter: QstqChoosePicAdapter? = null
    /**
     * Read from the "type" extra in initView, default 1, then handed to the adapter and forwarded
     * unchanged to the next screen.
     */
    var intentType = 1
    /**
     * When true, tosure posts a string event on the default EventBus right after finishing this
     * screen.
     */
    var isCameraToGallery = false
    /**
     * Request code for the camera screen; onActivityResult only handles results that carry it.
     */
    val TAKEPICTURE = 1
    private var wmPermissionsDialog: PermissionsTipDialogQstq? = null

    /**
     * Passed to the adapter at construction. getSystemPhotoList clears and refills it in place,
     * then notifies the adapter, so index 0 is the camera tile after each load.
     */
    private val dataList = mutableListOf<QstqChoosePicBean>()
    /**
     * Keys are adapter positions. Every new selection clears the map first, so it holds at most
     * one entry.
     */
    var choosePicture: MutableMap<Int, Boolean> = LinkedHashMap()
    /**
     * Cleared with the rest of the selection state when a camera photo comes back.
     */
    val chooseTwoPicUrlList = mutableListOf<String>() //双选 存放照片路径
    /**
     * Holds at most one path; tosure only reads index 0.
     */
    val chooseOnePicUrlList = mutableListOf<String>() //单选 存放照片路径

    override fun setLayoutId() = R.layout.activity_choose_picture_base

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // requestEachCombined emits a single result for both storage permissions, so the photo
        // list loads only when the combined result is granted.
        RxPermissions(this)
            .requestEachCombined(*storagePermissions)
            .subscribe {
                if (it.granted) {
                    getSystemPhotoList(this) //获取系统中的所有图片
                } else {
                    // Mode 1 lets the dialog's confirm button ask again; mode 2 sends the user to
                    // system settings because the prompt can no longer be shown.
                    if (it.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(1)
                    } else {
                        showPermissionDialog(2)
                    }
                }
            }
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestCameraPermission() {
        // The flag is set before the first request, so this path shows the runtime prompt at most
        // once. Later taps only check the current grant and otherwise offer settings.
        val isHomeFragmentReqPer2 = MmkvUtil.getBoolean("isHomeFragmentReqPer2")
        if (!isHomeFragmentReqPer2) {
            MmkvUtil.set("isHomeFragmentReqPer2", true)
            RxPermissions(this)
                .requestEach(*cameraPermissions)
                .subscribe {
                    if (it.granted) {
                        //拍摄
                        toTakePicture()
                    } else {
                        // Both denial cases lead to the same settings dialog.
                        if (it.shouldShowRequestPermissionRationale) {
                            //第一次请求权限时，用户选择了“拒绝”
                            //弹窗引导
                            showCameraPermissionDialog()
                        } else {
                            //用户选择了“禁止后不再询问”
                            showCameraPermissionDialog()
                        }
                    }
                }
        } else {
            if (QstqPermissionUtil.isGran(cameraPermissions, this)) {
                toTakePicture()
            } else {
                showCameraPermissionDialog()
            }
        }
    }

    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    private  val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA
    )

    //权限帮助弹窗
    private fun showPermissionDialog(type: Int) {
        // Created lazily, but the listener is set again on every call so that sure() sees the
        // current type.
        if (wmPermissionsDialog == null) wmPermissionsDialog = PermissionsTipDialogQstq(this, 2)
        wmPermissionsDialog!!.setOnSelectButtonListener(object : PermissionsTipDialogQstq.OnSelectQuitListener {
            override fun sure() {
                if (type == 1) {
                    checkAndRequestPermission()
                } else {
                    QstqPermissionUtil.GoToSetting(this@QstqSelectPictureBaseVMActivity)
                }

            }
        })
        wmPermissionsDialog!!.show()
    }
    private fun showCameraPermissionDialog() {
        // A new dialog in mode 1 is built each time and replaces the stored one.
        wmPermissionsDialog = PermissionsTipDialogQstq(this, 1)
        wmPermissionsDialog!!.setOnSelectButtonListener(object : PermissionsTipDialogQstq.OnSelectQuitListener {
            override fun sure() {
                QstqPermissionUtil.GoToSetting(this@QstqSelectPictureBaseVMActivity)
            }
        })
            wmPermissionsDialog!!.show()
    }

    private fun toTakePicture() {
        val intent = Intent(this, QstqTakeCamBaseActivity::class.java)
        intent.putExtra("isTake", true)
        // The result returns to onActivityResult under TAKEPICTURE.
        startActivityForResult(intent, TAKEPICTURE)
    }


    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.setPaddingSmart(this, rl)
        StatusBarUtil.darkMode(this)
        intentType = intent.getIntExtra("type", 1)
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = OrientationHelper.VERTICAL
        rv.layoutManager = layoutManager
        // Disables item animations for the per-item selection refreshes.
        rv.itemAnimator = null

        choosePicAdapter = QstqChoosePicAdapter(this@QstqSelectPictureBaseVMActivity, dataList, intentType)
        rv.adapter = choosePicAdapter

        // Starts the first load; the grid fills only when the permission result arrives.
        checkAndRequestPermission()

        tv_sure.text = "下一步"

        choosePicAdapter!!.setGridSpanSizeLookup(ChoosePicSpanSizeLookup())
        choosePicAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The bean is looked up before the view id is checked, so a tap on the camera tile
                // also resolves to its bean, whose url is empty.
                val bean = adapter.data[position] as QstqChoosePicBean
                when (view.id) {
                    R.id.sdv -> {
                        checkAndRequestCameraPermission()
                    }
                    // Tapping the selected position clears everything and redraws only that item.
                    // Example: with position 5 selected, tapping 5 leaves nothing selected.
                    // Tapping 7 instead clears 5, selects 7, and redraws the whole list so the old
                    // mark on 5 disappears.
                    R.id.qstq_one_picture -> {
                        //单选
                        if (choosePicture.containsKey(position)) {
                            choosePicture.clear()
                            choosePicAdapter!!.deleteAllChoosePicture()
                            chooseOnePicUrlList.clear()
                            adapter.notifyItemChanged(position) //根据点击刷新指定item
                        } else {
                            choosePicture.clear()
                            choosePicAdapter!!.deleteAllChoosePicture()
                            chooseOnePicUrlList.clear()
                            choosePicture[position] = true
                            chooseOnePicUrlList.add(bean.url)
                            choosePicAdapter!!.setChooseOnePicture(position, true)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })

    }

    override fun initData() {
        iv_close.setOnClickListener {
            finish()
        }

        RxUtils.doubleClick(tv_sure, object : RxUtils.OnEvent {
            override fun onEventClick() {
                tosure()
            }
        })
    }

    private fun tosure() {
        // Example: after choosing position 7, the list holds that one path, which is sent as
        // "imageUri" together with the current type.
        if (chooseOnePicUrlList.size > 0) {
            val intent = Intent(this@QstqSelectPictureBaseVMActivity, LzpxfActivity::class.java)
            intent.putExtra("type", intentType)
            intent.putExtra("imageUri", chooseOnePicUrlList[0])
            startActivity(intent)
            finish()
            // The event is posted after finish() is requested, and only when the screen was opened
            // with isCameraToGallery.
            if (isCameraToGallery) EventBus.getDefault().post("111")
        } else {
            ToastUtils.showLong("未选择照片")
        }
    }

    /**
     * 获取图片
     * @param context
     * @return
     */
    fun getSystemPhotoList(context: Context): List<String>? {
        // The list is rebuilt from scratch, so the delayed reload after a camera photo replaces
        // all earlier entries. The camera tile uses an empty url and kind 3; photos use kind 1.
        dataList.clear()
        dataList.add(QstqChoosePicBean("", 3)) // 拍照
        val listImgs: MutableList<String> = mutableListOf()
        val mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver
        val mCursor = mContentResolver.query(
            mImgUri, null,
            null, null, null
        )
        // On a null or empty cursor the method closes what exists and returns null; dataList then
        // holds only the camera tile.
        if (mCursor == null || mCursor.count <= 0) {
            mCursor?.close()
            return null
        }
        // The type comes from the text after the last dot, lowercased. For example, "/DCIM/a.JPG"
        // gives "jpg". A path with no dot yields the whole path, which never matches.
        while (mCursor.moveToNext()) {
            // 获取图片的路径
            val path: String = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            //获取图片的类型
            val mimeType =
                path.substring(path.lastIndexOf(".") + 1, path.length).toLowerCase()
            /**
             * 新增图片类型 时 .. 需在此增加比较
             */
            if (mimeType.equals("jpg")
                || mimeType.equals("png")
                || mimeType.equals("jpeg")
                || mimeType.equals("bmp")
            ) {
                val file = File(path)
                // Rows whose file no longer exists on disk are skipped.
                if (!file.exists()) continue
                listImgs.add(path)
            }
        }
        mCursor.close()
        // Photos are added in the reverse of the cursor order, right after the camera tile.
        listImgs.reversed().forEach {
            val bean = QstqChoosePicBean(it, 1)
            dataList.add(bean)
        }
        choosePicAdapter?.notifyDataSetChanged()
        return listImgs
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TAKEPICTURE && resultCode == Activity.RESULT_OK && data != null) {
            val imageUri = data.getStringExtra("imageUri")
            if (imageUri != null) {
                // On OPPO or Xiaomi devices running Android 10 or later, the insert is skipped,
                // but the scan broadcast below is still sent.
                if (Build.MANUFACTURER.toUpperCase() == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //oppo设备兼容处理
                } else if (Build.MANUFACTURER.toUpperCase() == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //小米设备兼容处理
                } else {
                    //通过contentresolver添加到系统相册
                    try {
                        val values = ContentValues()
                        values.put(MediaStore.Images.Media.DATA, imageUri)
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                        )
                    } catch (e: Exception) {
                    }
                }
                // 最后通知图库更新
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$imageUri")
                    )
                )


                // The reload goes through the permission check again. It rebuilds dataList but
                // leaves the selection maps alone, so the choice made below survives it.
                Handler().postDelayed({
                    checkAndRequestPermission()
                }, 1000)

                //主动选中拍摄的内容
                choosePicAdapter!!.deleteAllChoosePicture()
                choosePicture.clear()
                chooseTwoPicUrlList.clear()
                chooseOnePicUrlList.clear()
                // Position 1 is the first photo slot after the camera tile at 0. The returned path
                // is stored directly, so the next button works even before the reload finishes.
                choosePicture[1] = true
                chooseOnePicUrlList.add(imageUri)
                choosePicAdapter!!.setChooseOnePicture(1, true)
                tv_sure.text = "下一步"
                choosePicAdapter?.notifyItemChanged(1)
            }
        }

    }

}
