/*
 * Shows a song's title and singer from the optional bean and offers two actions. Each action is
 * passed to the listener set by setButtonListener, and then the dialog closes; the close icon only
 * dismisses. With no bean, both labels get null text, and with no listener the action buttons only
 * dismiss.
 */
package com.xd.callshow.swing.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import com.xd.callshow.swing.R
import com.xd.callshow.swing.model.ColumnListBean

import core.ext.view.click.util.setClickListener

class ZXRingSettingDialog(val activity: Activity, var bean: ColumnListBean.Data?=null) : ZXBaseDialog(activity) {
    var mLinstener: Linstener?=null
    override fun getContentViewId()= R.layout.zx_dialog_ring_setting

    override fun init() {
        findViewById<TextView>(R.id.tv_song_name).text = bean?.title
        findViewById<TextView>(R.id.tv_song_author).text = bean?.singer
        setClickListener(findViewById<ImageView>(R.id.iv_close)) {
            dismiss()
        }
        // The callback fires before dismiss, so the listener runs while the dialog is still
        // showing.
        setClickListener(findViewById<TextView>(R.id.tv_set_cl)) {
            if(mLinstener!=null){
                mLinstener?.onSetCl()
            }
            dismiss()
        }
        setClickListener(findViewById<TextView>(R.id.tv_set_ring)) {
            if(mLinstener!=null){
                mLinstener?.onSetRing()
            }
            dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale()= 1f

    fun setButtonListener(mLinstener: Linstener?){
        this.mLinstener = mLinstener
    }
    interface Linstener{
        fun onSetCl()
        fun onSetRing()
    }
}
