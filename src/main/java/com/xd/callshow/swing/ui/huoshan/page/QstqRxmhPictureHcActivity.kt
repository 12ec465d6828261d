/*
 * Shows a picture passed in by intent and lets the user switch between the original (imageType 0)
 * and five cartoon styles (1 to 5), then save the chosen version. Each style tile sets imageType
 * and calls toCreateComicImage. That method either reuses the cached bitmap for that style or
 * calls loadRxml, which opens a loading dialog and starts an ImageTask compression of the source
 * file with a callback listener that receives this activity and the style key. loadFinish decodes
 * a base64 result into the bitmap slot for the current imageType and shows it, and unLoading
 * closes the dialog and reports failure. The save button writes out either the original file or
 * the cached bitmap for the selected style.
 */
package com.xd.callshow.swing.ui.huoshan.page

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
import com.xd.callshow.swing.ui.huoshan.QstqBase64Util
import com.xd.callshow.swing.ui.huoshan.QstqFileUtils
import com.xd.callshow.swing.ui.huoshan.QstqLoadingDialog
import com.xd.callshow.swing.ui.huoshan.RXMHFailDialogQstq
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.xd.callshow.swing.util.ToastUtils

import java.util.concurrent.atomic.AtomicReference

import compressor.image.task.ImageTask

class QstqRxmhPictureHcActivity : BaseZXActivity() {

    var type = 1
    /**
     * Source image string from the "imageUri" extra; Glide loads it directly and QstqFileUtils
     * reads it as a file path, so the value has to work for both.
     */
    var iamgeUris: String? = null
    /**
     * Selected style: 0 is the original and 1 to 5 are cartoon styles; it picks the visible
     * marker, the cache slot that loadFinish fills and what gets saved.
     */
    var imageType = 0
    private var yjLoadingDialog: QstqLoadingDialog? = null // 加载框对象
    /**
     * Result cache with one slot per imageType from 1 to 5; a null slot means that style has no
     * result yet, so selecting it starts a new request.
     */
    var bitmap1: Bitmap?=null//人脸头像
    var bitmap2: Bitmap?=null//全身--人脸卡通化
    var bitmap3: Bitmap?=null
    var bitmap4: Bitmap?=null
    var bitmap5: Bitmap?=null

    override fun setLayoutId(): Int {
        return R.layout.qstq_activity_mh
    }

    override fun initData() {
    }

    /**
     * Shows only the marker whose index equals imageType; a value outside 0 to 5 hides all six.
     */
    private fun initSelect() {
        findViewById<View>(R.id.view_select_0).visibility = if (imageType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility = if (imageType == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility = if (imageType == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility = if (imageType == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility = if (imageType == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility = if (imageType == 5) View.VISIBLE else View.GONE
    }

    override fun initView(bundle: Bundle?) {
        val rl = findViewById<RelativeLayout>(R.id.rl)
        StatusBarUtil.setPaddingSmart(this, rl)
        // A missing extra gives 1.
        type = intent.getIntExtra("type", 1)
        iamgeUris  = intent?.getStringExtra("imageUri")
        // The same source fills the main preview and the original-style thumbnail; the thumbnail
        // shows a placeholder until it loads.
        Glide.with(this).load(iamgeUris).into(findViewById<ImageView>(R.id.iv_picture))
        Glide.with(this).load(iamgeUris).placeholder(R.drawable.me_moren_avater).into(findViewById<ImageView>(R.id.iv_yuantu))
        imageType = 0
        initSelect()
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_save), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toPictureComposition()
            }
        })
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        // Each tile sets imageType before calling toCreateComicImage, because that method and
        // loadRxml read the field rather than a parameter; tapping rl_qtgmf, for example, sets 3
        // and leads to the key "hkcartoon".
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_yutu), object : RxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 0
                toCreateComicImage()
            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_rmf), object : RxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 1
                toCreateComicImage()
            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_qtrmf), object : RxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 2
                toCreateComicImage()
            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_qtgmf), object : RxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 3
                toCreateComicImage()
            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_fgmh), object : RxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 4
                toCreateComicImage()
            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_mengm), object : RxUtils.OnEvent {
            override fun onEventClick() {
                imageType = 5
                toCreateComicImage()
            }
        })


    }
    /**
     * 切换
     */
    private fun resetui() {
        // Moves the marker to the new imageType, then replaces the main preview before the new
        // style's image is loaded.
        initSelect()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.iv_picture))
    }
    /**
     * Stores the decoded bitmap in the slot for whatever imageType is at call time, so a result
     * that arrives after the user has picked another tile is stored under that new tile; imageType
     * 0 or any value outside 1 to 5 does nothing.
     */
    fun loadFinish(base64 :String){
        when(imageType){
            1 -> {
                bitmap1 = QstqFileUtils.bytes2Bitmap(
                    QstqBase64Util.decode(
                        base64
                    )
                )
                Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.iv_picture))
            }
            2 -> {
                bitmap2 = QstqFileUtils.bytes2Bitmap(
                    QstqBase64Util.decode(
                        base64
                    )
                )
                Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.iv_picture))
            }
            3 -> {
                bitmap3 = QstqFileUtils.bytes2Bitmap(
                    QstqBase64Util.decode(
                        base64
                    )
                )
                Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.iv_picture))
            }
            4 -> {
                bitmap4 = QstqFileUtils.bytes2Bitmap(
                    QstqBase64Util.decode(
                        base64
                    )
                )
                Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.iv_picture))
            }
            5 -> {
                bitmap5 = QstqFileUtils.bytes2Bitmap(
                    QstqBase64Util.decode(
                        base64
                    )
                )
                Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }

    /**
     * 加载动画
     */
    private fun loading() {
        //动画
        if (yjLoadingDialog == null) {
            // The dialog is created on the first call and then reused, so repeated requests show
            // the same instance.
            yjLoadingDialog = QstqLoadingDialog(this)
            yjLoadingDialog!!.show()
        } else {
            yjLoadingDialog!!.show()
        }
    }

    /**
     * Maps imageType 1 to 5 to a style key, for example 4 becomes "classic_cartoon"; for 0 the key
     * stays empty, so unLoading(false) runs at once and no compression starts.
     */
    fun loadRxml(){
        loading()
        // 风格参数，由压缩回调读取
        val rxml = AtomicReference<String?>("")
        when(imageType){
            1 -> {
                rxml.set("jpcartoon_head")
            }
            2 -> {
                rxml.set("jpcartoon")
            }
            3 -> {
                rxml.set("hkcartoon")
            }
            4 -> {
                rxml.set("classic_cartoon")
            }
            5 -> {
                rxml.set("tccartoon")
            }
        }
        if(rxml.get().isNullOrEmpty()){
            unLoading(false)
            return
        }
        // The source path is turned into a File for ImageTask, which runs with four threads; the
        // listener gets the same AtomicReference holding the style key.
        var file = QstqFileUtils.getFileByPath(iamgeUris)
        val listener = LoadRxmlCompressListener(this,rxml)
        val compressor = ImageTask.createSingle(this, file)
        compressor.setThreadCount(4)
        compressor.setSingleCallback(listener)
    }

    /**
     * The fail dialog appears whenever success is false; the loading dialog is dismissed only if
     * it exists and is showing, so a call with no open dialog only does the failure part.
     */
    fun unLoading(success:Boolean) {
        if(!success)  RXMHFailDialogQstq(this@QstqRxmhPictureHcActivity).show()
        if (yjLoadingDialog != null && yjLoadingDialog!!.isShowing) {
            yjLoadingDialog!!.dismiss()
        }
    }

    /**
     * For 0 the source is reloaded into the preview; for 1 to 5 a cached bitmap is shown directly,
     * otherwise loadRxml is called. Nothing in this class clears the cache, so each style that has
     * a result is shown again without a new request.
     */
    private fun toCreateComicImage() {
        resetui()
        when(imageType){
            0 -> {
                Glide.with(this).load(iamgeUris).into(findViewById<ImageView>(R.id.iv_picture))
            }
            1 -> {
                if(bitmap1 == null){
                    loadRxml()
                }else{
                    Glide.with(this).load(bitmap1).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            2 -> {
                if(bitmap2 == null){
                    loadRxml()
                }else{
                    Glide.with(this).load(bitmap2).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            3 -> {
                if(bitmap3 == null){
                    loadRxml()
                }else{
                    Glide.with(this).load(bitmap3).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            4 -> {
                if(bitmap4 == null){
                    loadRxml()
                }else{
                    Glide.with(this).load(bitmap4).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
            5 -> {
                if(bitmap5 == null){
                    loadRxml()
                }else{
                    Glide.with(this).load(bitmap5).into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
        }
    }

    /**
     * 图片合成
     */
    private fun toPictureComposition() {
        // For the original, the file is read as bytes, decoded and saved again through saveBitmap,
        // then handed to the media scanner; unlike savePicture this path has no ContentValues
        // insert and no try/catch.
        when(imageType){
            0 -> {
                val savedPath = QstqFileUtils.saveBitmap(
                    QstqFileUtils.bytes2Bitmap(
                        QstqFileUtils.readFileByBytes(iamgeUris)
                    ), this@QstqRxmhPictureHcActivity)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$savedPath")))
                ToastUtils.showLong("保存完成")
                finish()
            }
            1 -> {
                 savePicture(bitmap1)
            }
            2 -> {
                savePicture(bitmap2)
            }
            3 -> {
                savePicture(bitmap3)
            }
            4 -> {
                savePicture(bitmap4)
            }
            5 -> {
                savePicture(bitmap5)
            }
        }
    }

    /**
     * A null bitmap means the selected style has no result yet, so a toast asks the user to
     * generate it again and the activity stays open. Otherwise the bitmap is saved, a MediaStore
     * row is added with its path in "_data" and the type "image/jpeg", a media scan is broadcast
     * and the activity finishes. Any exception shows a save-failed toast and leaves the activity
     * open.
     */
    private fun savePicture(bitmap: Bitmap?=null) {
        try {
            if (bitmap != null) {
                val savedPath =
                    bitmap?.let { QstqFileUtils.saveBitmap(it, this@QstqRxmhPictureHcActivity) }
                val values = ContentValues()
                values.put("_data", savedPath)
                values.put("mime_type", "image/jpeg")
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$savedPath")))
                ToastUtils.showLong("保存完成")
                finish()
            } else {
                ToastUtils.showLong("图像合成失败，请重新合成")
            }

        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showLong("保存失败")
        }
    }

}
