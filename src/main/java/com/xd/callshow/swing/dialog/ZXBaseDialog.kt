/*
 * A subclass supplies the layout, init, optional enter and exit AnimatorSets, and a width
 * fraction. onCreate drops the title, sets the layout, clears the window background, sizes the
 * window, and only then calls init, so views can be found there.
 */
package com.xd.callshow.swing.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * 描述：弹窗基类：布局 getContentViewId()，宽度为屏宽 × setWidthScale()，可选进出场动画
 */
abstract class ZXBaseDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Width is screen width × fraction, e.g. a 1080 px screen × 0.8 = 864 px; height wraps
            // the content.
            it.setLayout((context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        init()
    }

    override fun show() {
        super.show()
        // Runs after super.show, so the window and decor view exist to animate.
        setEnterAnim()?.let { anim ->
            window?.decorView?.let { anim.setTarget(it) }
            anim.start()
        }
    }

    override fun dismiss() {
        val anim = setExitAnim()
        // Dismisses at once with no exit animation or when not showing; otherwise the real dismiss
        // waits for the animation to end.
        if (anim == null || !isShowing) {
            super.dismiss()
            return
        }
        window?.decorView?.let { anim.setTarget(it) }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Calls Dialog.dismiss directly, so this override is not entered again.
                super@ZXBaseDialog.dismiss()
            }
        })
        anim.start()
    }

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    abstract fun setWidthScale(): Float
}
