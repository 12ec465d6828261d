/*
 * Runs a back-camera screen with a preview, a flash toggle and a capture button. Once the camera
 * provider is ready on the main thread, it binds preview, capture and analysis use cases to this
 * activity's lifecycle. A capture writes a JPEG named by the current time into the shared DCIM
 * folder, and a callback object receives the result. saveImage returns the file path in the
 * imageUri extra and closes the screen.
 */
package com.xd.callshow.swing.ui.huoshan.page

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.ImageView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.base.BaseZXActivity
import java.io.File
import java.util.concurrent.Executors

/**
 * 拍照页面：预览、闪光灯、拍摄，拍好的照片路径以 imageUri 返回
 */
class QstqTakeCamBaseActivity : BaseZXActivity() {

    var savedUri: Uri? = null
    private var imageCapture: ImageCapture? = null
    /**
     * One worker thread for image analysis and capture callbacks, shut down in onDestroy.
     */
    private val cameraExecutor = Executors.newSingleThreadExecutor()

    // 闪光灯：1 开，0 关
    private var light: Any? by TakeCamLightObservable(0, this)

    override fun setLayoutId() = R.layout.activity_take_cam_qstq

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_light).setOnClickListener {
            // light is typed Any?, so it is compared with 1 instead of being used as a number; any
            // value other than 1 counts as off, and the next tap sets it to 1.
            light = if (light == 1) 0 else 1
            // The flash is applied only if the capture use case already exists, so a tap before
            // the camera binds changes only the stored flag.
            imageCapture?.flashMode = if (light == 1) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
        }
        findViewById<ImageView>(R.id.iv_take_picture).setOnClickListener { takePicture() }
        startCamera()
    }

    override fun initData() {
    }

    private fun startCamera() {
        val providerFuture = ProcessCameraProvider.getInstance(this)
        providerFuture.addListener({
            try {
                val provider = providerFuture.get()
                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
                imageCapture = ImageCapture.Builder().build()
                val analysis = ImageAnalysis.Builder().build()
                analysis.setAnalyzer(cameraExecutor, TakeCamImageAnalyzer)
                // Unbinding first means a repeated run does not leave old use cases holding the
                // camera.
                provider.unbindAll()
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, analysis)
            } catch (e: Exception) {
                Log.e("ComicCameraActivity", "Camera start failed: ${e.message}")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePicture() {
        // Does nothing until startCamera has built the capture use case.
        val imageCapture = imageCapture ?: return
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        dir.mkdirs()
        val file = File(dir, "${System.currentTimeMillis()}.jpg")
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        // The callback runs on cameraExecutor, not on the main thread.
        imageCapture.takePicture(options, cameraExecutor, TakeCamPictureSavedCallback(this, file))
    }

    fun saveImage(uri: Uri?) {
        // Passes only the path part of the uri, or null when uri is null.
        setResult(RESULT_OK, Intent().putExtra("imageUri", uri?.path))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets tasks already queued finish but accepts no new ones.
        cameraExecutor.shutdown()
    }
}
