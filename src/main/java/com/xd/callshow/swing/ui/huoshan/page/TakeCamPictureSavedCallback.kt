/*
 * Handles the outcome of an image capture that writes to the given file. On success it records the
 * saved URI on the activity, hides the preview, shutter and settings views, shows the captured
 * image and passes the URI to the activity's save step. On failure it only logs.
 */
package com.xd.callshow.swing.ui.huoshan.page

import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.PreviewView
import com.bumptech.glide.Glide
import com.xd.callshow.swing.R
import java.io.File

class TakeCamPictureSavedCallback(val activity: QstqTakeCamBaseActivity, val file: File) : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        val savedUri = outputFileResults.savedUri
        // Fall back to the target file when the capture reports no URI
        if (savedUri == null){
            activity.savedUri = Uri.fromFile(file)
        }else{
            activity.savedUri = savedUri
        }
        // View changes are posted to the UI thread because the capture callback runs on the
        // executor chosen when the picture was taken.
        activity.runOnUiThread {
            val previewView = activity.findViewById<PreviewView>(R.id.previewView)
            previewView.visibility = View.GONE
            val takePicture = activity.findViewById<RelativeLayout>(R.id.rl_take_picture)
            takePicture.visibility = View.GONE
            val ivTakePicture = activity.findViewById<ImageView>(R.id.iv_take_image_show)
            ivTakePicture.visibility = View.VISIBLE
            val rlSetting = activity.findViewById<RelativeLayout>(R.id.rl_setting_take_camera)
            rlSetting.visibility = View.GONE
            Glide.with(activity)
                    .load(activity.savedUri)
                    .into(activity.findViewById<ImageView>(R.id.iv_take_image_show))
            // The URI has already been set above, so saving never receives null here.
            activity.saveImage(activity.savedUri)
        }
    }

    override fun onError(exception: ImageCaptureException) {
        // No views are changed on error, so the preview and shutter stay visible for another
        // attempt.
        Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
        exception.printStackTrace()
    }

}
