/*
 * Shows the picked photo, sends it (or two photos) through compression and the QstqHSUtils
 * request, and replaces the preview with the returned image. loadHuoShan opens the shared loading
 * dialog and branches on homeDisplayType: type 7 compresses two files and calls loadHS itself, and
 * every other type hands one file to LoadHuoShanCompressListener. Both success paths reach
 * loadFinish on the UI thread, which decodes the base64 result into the bitmap field. The save
 * button reads that field later, so saving only works once a result has arrived.
 */
package com.xd.callshow.swing.ui.huoshan.page

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.ui.huoshan.CKAgeSelectDialog
import com.xd.callshow.swing.ui.huoshan.QstqBase64Util
import com.xd.callshow.swing.ui.huoshan.QstqHSCallBack
import com.xd.callshow.swing.ui.huoshan.QstqHSUtils
import com.xd.callshow.swing.ui.huoshan.QstqLoadingDialog
import com.xd.callshow.swing.ui.account.util.SharedPreUtils
import com.xd.callshow.swing.ui.huoshan.RXMHFailDialogQstq
import com.xd.callshow.swing.ui.huoshan.QstqFileUtils
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.xd.callshow.swing.util.ToastUtils

import java.io.File

import compressor.image.task.ImageTask
import compressor.image.task.MultiCompressCallback

class LzpxfActivity: BaseZXActivity() {

    /**
     * Path of the main photo from the "imageUri" extra. It is both the first Glide preview source
     * and the file handed to compression.
     */
    private var imageUris: String? = null
    /**
     * Second photo path, read only in the type 7 branch of loadHuoShan.
     */
    private var imageUriOne: String? = null

    /**
     * Null until loadFinish decodes a result; savePicture treats null as a failed synthesis.
     */
    internal var bitmap: Bitmap? = null

    // 选择目标年龄
    var ageSelectDialog: CKAgeSelectDialog? = null
    /**
     * Defaults to 5 when the intent has no "target_age". The age dialog's row is derived from it
     * as targetAge - 5.
     */
    var targetAge = 5

    // 展示类型：4 一张图片并选择年龄，7 两张图片
    internal var homeDisplayType = 1

    // 加载dialog
    var yjLoadingDialog: QstqLoadingDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.rkjk_activity_lzpxf
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        val rlLzpxf = findViewById<RelativeLayout>(R.id.rl_picture_lzpxf_all)
        StatusBarUtil.setPaddingSmart(this, rlLzpxf)

        // Missing extras fall back to type 1 and age 5, and type 1 takes the single-image branch
        // of loadHuoShan.
        if (intent != null) {
            homeDisplayType = intent.getIntExtra("type", 1)
            targetAge = intent.getIntExtra("target_age", 5)
            imageUris = intent.getStringExtra("imageUri")
            imageUriOne = intent.getStringExtra("imageUri_one")
        }
        // Only type 4 shows the age label. Types 7 and any others hide it with GONE, so the click
        // handler attached below cannot fire.
        if (homeDisplayType == 4) {
            val tvTargetAgeLzpxf = findViewById<TextView>(R.id.tv_picture_lzpxf_age_select)
            tvTargetAgeLzpxf.text="${targetAge}岁的你"
            tvTargetAgeLzpxf.visibility = View.VISIBLE
        } else if (homeDisplayType == 7) {
            val tvTargetAgeLzpxf = findViewById<TextView>(R.id.tv_picture_lzpxf_age_select)
            tvTargetAgeLzpxf.visibility = View.GONE
        } else {
            val tvTargetAgeLzpxf = findViewById<TextView>(R.id.tv_picture_lzpxf_age_select)
            tvTargetAgeLzpxf.visibility = View.GONE
        }

        // The request starts before the original photo is loaded into the same ImageView, and
        // loadFinish later replaces that preview.
        loadHuoShan()

        Glide.with(this).load(imageUris).into(findViewById<ImageView>(R.id.iv_picture_lzpxf_picture))

        val tvTargetAgeLzpxf = findViewById<TextView>(R.id.tv_picture_lzpxf_age_select)
        RxUtils.doubleClick(tvTargetAgeLzpxf, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // A new dialog is built on every click, replacing the earlier reference.
                ageSelectDialog = CKAgeSelectDialog(this@LzpxfActivity)
                ageSelectDialog?.setOnSelectButtonListener(object :
                    CKAgeSelectDialog.OnSelectQuitListener {
                    override fun sure(index: Int) {
                        targetAge = index
                        val tvTargetAgeLzpxf = findViewById<TextView>(R.id.tv_picture_lzpxf_age_select)
                        tvTargetAgeLzpxf.text="${targetAge}岁的你"
                        tvTargetAgeLzpxf.visibility = View.VISIBLE
                        // Every confirmed pick starts a fresh loadHuoShan, which reopens the
                        // loading dialog.
                        loadHuoShan()
                    }
                })
                ageSelectDialog?.show()
                // Preselects row targetAge - 5, so the default 5 gives row 0 and age 8 gives row
                // 3.
                if (targetAge == 5) {
                    ageSelectDialog?.setSelection(0)
                } else {
                    ageSelectDialog?.setSelection(targetAge - 5)
                }
            }
        })

        val tvPictrueLzpxfSave = findViewById<TextView>(R.id.tv_picture_lzpxf_save)
        RxUtils.doubleClick(tvPictrueLzpxfSave, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Passes whatever bitmap holds at click time, so a click before any result reaches
                // the null branch of savePicture.
                savePicture(bitmap)
            }
        })

        val ivPictrueLzpxfClose = findViewById<ImageView>(R.id.iv_picture_lzpxf_close)
        ivPictrueLzpxfClose.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
    }

    override fun initData() {

    }

    /**
     * Creates the loading dialog once and reuses that instance, so unLoading dismisses the same
     * dialog that was shown.
     */
    private fun loading() {
        if (yjLoadingDialog == null) {
            yjLoadingDialog = QstqLoadingDialog(this)
            yjLoadingDialog!!.show()
        } else {
            yjLoadingDialog!!.show()
        }
    }

    internal fun unLoading(isSuccess: Boolean) {
        // A failure shows a new fail dialog on each call, before the loading dialog is closed.
        if (!isSuccess) {
            val rxmhFailDialogQstq = RXMHFailDialogQstq(this)
            rxmhFailDialogQstq.show()
        }
        // If loading() never ran, the dialog is null and nothing is dismissed.
        if (yjLoadingDialog != null) {
            if (yjLoadingDialog!!.isShowing) {
                yjLoadingDialog!!.dismiss()
            }
        }
    }

    internal fun loadHuoShan() {
        loading()
        if (homeDisplayType == 7) {
            // The list is cleared first so repeated runs, such as after an age change, do not pile
            // up old files. The order is the main photo, then the second photo.
            mFileList.clear()
            val mFile1 = QstqFileUtils.getFileByPath(imageUris)
            mFileList.add(mFile1)

            val mFile2 = QstqFileUtils.getFileByPath(imageUriOne)
            mFileList.add(mFile2)

            val task = ImageTask.create(this, mFileList)
            task.setThreadCount(4)
            task.setCallback(object : MultiCompressCallback {
                override fun onStart() {}

                // The code takes result[0] as the main photo and result[1] as the second, matching
                // the order they were added. A null result leaves both paths null.
                override fun onSuccess(result: List<File>?) {
                    var imgPathFile1: String? = null
                    if (result != null) {
                        if (result[0] != null) {
                            imgPathFile1 = result[0].absolutePath
                        }
                    }
                    val base64One = QstqBase64Util.encode(QstqFileUtils.readFileByBytes(imgPathFile1))
                    var imgPathFile2: String? = null
                    if (result != null) {
                        if (result[1] != null) {
                            imgPathFile2 = result[1].absolutePath
                        }
                    }
                    val base64Two = QstqBase64Util.encode(QstqFileUtils.readFileByBytes(imgPathFile2))
                    val hsUtils = QstqHSUtils()
                    // loadHS receives the second photo's base64 before the main photo's; this
                    // branch passes empty strings and -1 for the remaining arguments.
                    hsUtils.loadHS(homeDisplayType, base64Two, base64One, "", -1, "",
                        object : QstqHSCallBack {
                            override fun finish(base64: String) {
                                // runOnUiThread keeps the dialog and ImageView work on the main
                                // thread, whichever thread delivers the callback.
                                runOnUiThread {
                                    unLoading(true)
                                    loadFinish(base64)
                                }
                            }

                            override fun error() {
                                runOnUiThread {
                                    unLoading(false)
                                }
                            }
                        })
                }

                // A compression failure ends loading with the fail dialog, and loadHS is not
                // called.
                override fun onError(e: Throwable?) {
                    runOnUiThread {
                        unLoading(false)
                    }
                }
            })
        } else {
            // Every type except 7, including 4 and the default 1, compresses only the main photo.
            // The listener holds this activity, and the callback and runnable built from it reach
            // back to unLoading and loadFinish.
            val mFile1 = QstqFileUtils.getFileByPath(imageUris)
            val task = ImageTask.createSingle(this, mFile1)
            task.setThreadCount(4)
            task.setSingleCallback(LoadHuoShanCompressListener(this))
        }
    }

    // 保存图片，作为模板保存在本地
    private fun savePicture(bitmap: Bitmap? = null) {
        // An exception from writing, broadcasting or the preference store ends in the "保存失败" toast
        // and leaves the activity open.
        try {
            if (bitmap != null) {
                val fileName = QstqFileUtils.saveBitmap(bitmap, this)
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, fileName)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/commic")

                this.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$fileName")))

                // 保存到缓存
                var templates: MutableList<String> = ArrayList()
                // An existing non-empty list gets the new path at index 0, so [a, b] becomes
                // [path, a, b]. A null or empty list is replaced by a one-entry list.
                val datalist = SharedPreUtils.getInstance().getDataList<String>("templates")
                if ( datalist != null && datalist.size > 0) {
                    templates = datalist
                    templates.add(0, fileName)
                } else {
                    templates.add(fileName)
                }
                SharedPreUtils.getInstance().setDataList("templates", templates)
                ToastUtils.showLong("保存完成")
                // The screen closes only after the path has been stored.
                finish()
            } else {
                // Reached when no result has been decoded yet.
                ToastUtils.showLong("图像合成失败，请重新合成")
            }
        } catch (e:Exception) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }

    /**
     * Decodes the base64 reply to bytes and then to a Bitmap, which is kept for savePicture and
     * shown in place of the preview. Both callers run it on the UI thread.
     */
    internal fun loadFinish(base64: String) {
        this.bitmap = QstqFileUtils.bytes2Bitmap(QstqBase64Util.decode(base64))
        Glide.with(this).load(bitmap).into(findViewById<ImageView>(R.id.iv_picture_lzpxf_picture))
    }

    /**
     * Declared last, but initialized with the instance before initView calls loadHuoShan. Only the
     * type 7 branch uses it.
     */
    private val mFileList = mutableListOf<File>()
}
