/*
 * Shows a modal welcome dialog whose agreement text links to the privacy policy and user agreement
 * pages through Helper and WebHelper. showAgreementDialog builds the dialog, stores the caller's
 * AgreementCallBack and sets the owner activity before show. onCreate then lays out the window,
 * and initView wires the links and the two buttons. Agree reports onAgree and dismisses; cancel
 * reports onDisagree and leaves the dialog open; the back key finishes the owner activity instead
 * of closing the dialog.
 */
package com.xd.callshow.swing.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.xd.callshow.swing.R
import com.xd.callshow.swing.R.id
import com.xd.callshow.swing.R.layout
import com.xd.callshow.swing.ui.web.WebHelper
import com.xd.callshow.swing.util.SpanUtils

/*
*   隐私权告
* */
class AgreementDialog : Dialog {

    /**
     * Receives the agree or disagree choice; both button listeners dereference it with !!, so it
     * must be set through showAgreementDialog or setCallBack before the user taps.
     */
    private var mCallBack: AgreementCallBack? = null

    constructor(context : Context) : super(context)

    constructor (context: Context, theme: Int) : super(context, theme)

    private fun initView() {
        findViewById<TextView>(id.tv_title)!!.text = "欢迎使用" + context.getString(R.string.app_name)

        // A transparent highlight stops the TextView from painting a colored block over a link
        // span when it is tapped.
        findViewById<TextView>(id.tv_agreement)!!.highlightColor = Color.TRANSPARENT
        // In the SpanUtils chain, each setForegroundColor or setClickSpan applies to the segment
        // appended just before it, so only the two bracketed titles become colored, clickable
        // links; create() writes the result into tv_agreement.
        SpanUtils.with(findViewById<TextView>(id.tv_agreement)).append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
                .append("《隐私政策》").setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showPrivacy(context)
                    }

                  // Runs after the default link drawing so the title keeps the same color as its
                  // foreground span and stays underlined.
                  override  fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                })
            .append("和").append(("《用户服务协议》"))
            .setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showAgreement(context)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                })
            .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。").create()

        findViewById<TextView>(id.tv_cancel)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Disagree only notifies the callback; the dialog stays showing, so closing it or
                // finishing the activity is left to the callback.
                mCallBack!!.onDisagree()
            }

        })
        findViewById<TextView>(id.tv_agree)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mCallBack!!.onAgree()
                // The callback runs before dismiss, so it still sees the dialog as showing.
                dismiss()
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layout.layout_agreement_dialog)
        // Together with the onKeyDown override, this leaves the agree button as the only way to
        // close the dialog.
        setCanceledOnTouchOutside(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Spans the full width and is only as tall as the content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    /**
     * Consumes every key by returning true; back finishes the owner activity, which is only set
     * when the dialog came from showAgreementDialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(ownerActivity != null){
                ownerActivity?.finish()
            }
        }
       return true
    }

    object Helper {
        fun showAgreement(context: Context) {
            WebHelper.showWeb1(context,"user_agreement","用户协议",1)
        }

        fun showPrivacy(context: Context) {
            WebHelper.showWeb1(context,"privacy_agreement","隐私协议",1)
        }
    }

    companion object {
        /**
         * A null activity makes dlg null, so nothing is shown and back is dropped; inside the
         * branch, activity!! cannot fail.
         */
        fun showAgreementDialog(activity: Activity?,back: AgreementCallBack?){
            val dlg = activity?.let { AgreementDialog(it) }
            if(dlg != null){
                dlg.mCallBack = back
                dlg.setOwnerActivity(activity!!)
                dlg.show()
            }
        }
    }


    interface AgreementCallBack{
        fun onDisagree()
        fun onAgree()
    }

    fun setCallBack(mCallBack: AgreementCallBack?) {
        this.mCallBack = mCallBack
    }
}
