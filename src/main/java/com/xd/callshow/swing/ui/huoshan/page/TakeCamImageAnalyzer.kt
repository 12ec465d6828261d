package com.xd.callshow.swing.ui.huoshan.page

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/**
 * Stateless object, so the same instance serves every bind.
 */
object TakeCamImageAnalyzer : ImageAnalysis.Analyzer {

    override fun analyze(image: ImageProxy) {
        // Only the rotation is read; frames are not processed further
        image.imageInfo.rotationDegrees
    }
}
