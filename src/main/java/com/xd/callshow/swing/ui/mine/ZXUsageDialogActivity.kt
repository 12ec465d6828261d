/*
 * Shows an animated usage hint as an activity window anchored to the bottom of the screen.
 * onCreate sizes the window to full width and content height and starts the frame animation, and
 * onDestroy stops that animation if it is still running.
 */
package com.xd.callshow.swing.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.xd.callshow.swing.R

class ZXUsageDialogActivity : AppCompatActivity() {
    private var drawable:AnimationDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_dialog)
        window.setGravity(Gravity.BOTTOM)
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Assigning the params back to the window is what makes it apply the new width and height.
        window.attributes = params

        val img = findViewById<ImageView>(R.id.iv_usage_anim)
        // This cast throws unless iv_usage_anim's drawable is an AnimationDrawable.
        drawable = img.drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (drawable != null){
            if (drawable!!.isRunning){
                drawable!!.stop()
            }
        }
    }
}
