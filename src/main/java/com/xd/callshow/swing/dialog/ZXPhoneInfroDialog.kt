/*
 * Collects one line of text, either a caller name or a caller number depending on type, and hands
 * it to a registered listener on confirm. init sets up the shared et_name field and attaches a
 * watcher that strips spaces as they are typed. It also wires the confirm button to reject empty
 * input before calling onSure and dismissing. If setSureListener was never called, confirm just
 * closes the dialog and the text is lost.
 */
package com.xd.callshow.swing.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.xd.callshow.swing.R
import com.xd.callshow.swing.util.ObjectUtils
import com.xd.callshow.swing.util.ToastUtils

import core.ext.view.click.util.setClickListener

class ZXPhoneInfroDialog(val activity: Activity,val type:Int = 0) : ZXBaseDialog(activity) {
    var mLinstener: Linstener?=null
    override fun getContentViewId()= R.layout.zx_dialog_phone_infro

    override fun init() {
        when(type){
            // Type 0 is a name: up to 8 characters of plain text. Assigning filters replaces any
            // filters set by the layout.
            0->{
                findViewById<TextView>(R.id.tv_input).text = "来电人"
                findViewById<EditText>(R.id.et_name).hint = "请输入来电人"
                findViewById<EditText>(R.id.et_name).filters = arrayOf(LengthFilter(8))
                findViewById<EditText>(R.id.et_name).inputType = InputType.TYPE_CLASS_TEXT
            }
            // Type 1 is a number: up to 11 characters with a numeric keyboard. Any other type
            // value keeps the layout's defaults.
            1->{
                findViewById<TextView>(R.id.tv_input).text = "来电号码"
                findViewById<EditText>(R.id.et_name).hint = "请输入来电号码"
                findViewById<EditText>(R.id.et_name).filters = arrayOf( LengthFilter(11))
                findViewById<EditText>(R.id.et_name).inputType = InputType.TYPE_CLASS_NUMBER
            }
        }
        findViewById<EditText>(R.id.et_name)?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Removes any spaces entered into the field
            override fun onTextChanged(string: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Splitting on spaces and joining the pieces drops every space, so "12 3" becomes
                // "123". setText calls this method again, but the new text has no space, so it
                // stops there.
                if (string.toString()?.contains(" ")== true){
                    val items = string?.toString()?.split(" ")
                    val st = StringBuffer()
                    for (x in 0 until items?.size!!){
                        st.append(items!![x])
                    }
                    findViewById<EditText>(R.id.et_name)?.setText(st.toString())
                    // p1 is where the edit began, so after removing a space typed at index 3 the
                    // cursor goes back to index 3.
                    findViewById<EditText>(R.id.et_name)?.setSelection(p1)
                }
            }

        })
        setClickListener(findViewById<TextView>(R.id.tv_sure)) {
            if (ObjectUtils.isEmpty(findViewById<EditText>(R.id.et_name).text.toString())){
                // Empty input blocks confirm with a toast only for types 0 and 1. Any other type
                // passes the empty text on to the listener.
                when(type){
                    0-> {
                        ToastUtils.showShort("请输入来电人!")
                        return@setClickListener
                    }
                    1->{
                        ToastUtils.showShort("请输入来电号码!")
                        return@setClickListener
                    }
                }

            }
            if(mLinstener!=null){
                mLinstener?.onSure(findViewById<EditText>(R.id.et_name).text.toString())
            }
            dismiss()
        }
        setClickListener(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale()= 1f

    fun setSureListener(mLinstener: Linstener?){
        this.mLinstener = mLinstener
    }
    interface Linstener{
        fun onSure(data:String)
    }
    /**
     * Returning an empty string drops input that equals a single space. Returning null keeps the
     * input as typed.
     */
    class SpaceFilter : InputFilter{
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            if (source == " "){
                return ""
            }
            return null
        }

    }
}
