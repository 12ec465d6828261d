/*
 * Collects user feedback made of free text, a phone number and a category, and submits it through
 * FeedbackViewModel. initView wires every listener: the radio group stores the chosen category
 * code in feedbackType, and the submit button validates the two text fields before building a
 * FeedbackBean from their trimmed values and that code. The view model's answer comes back through
 * resultText, which startObserve turns into a toast before closing the screen. A separate contact
 * dialog is created once, kept in mDialog and reused on later opens.
 */
package com.xd.callshow.swing.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.xd.callshow.swing.R
import com.xd.callshow.swing.model.FeedbackBean
import com.xd.callshow.swing.ui.base.BaseVMZXActivity
import com.xd.callshow.swing.util.AppUtils
import com.xd.callshow.swing.util.DeviceUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.xd.callshow.swing.util.StringUtils
import com.xd.callshow.swing.util.ToastUtils
import com.xd.callshow.swing.vm.FeedbackViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackZXActivity : BaseVMZXActivity<FeedbackViewModel>() {

    /**
     * Category code sent with the feedback. The radio listener sets it to 1, 2, 3 or 99, and the
     * default of 1 matches the rb_jy branch, so feedback sent without touching the group carries
     * 1.
     */
    var feedbackType = 1
    override fun setLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)

        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor("#333436"))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This reads the field's current length rather than s, and it only shows a toast
                // without cutting the text. It fires on every change while the length is 200 or
                // more, so deleting one character from 205 still shows it.
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    ToastUtils.showShort("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(FeedbackPhoneTextWatcher())

        // The checked button is highlighted, the others are reset
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId) {
                // Each branch pairs one code with one highlighted button. For example, picking
                // rb_ts stores 2, colours rb_ts with FF3366 and resets the other three to
                // color_333436.
                R.id.rb_gz -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.color_333436))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.color_333436))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.FF3366))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.color_333436))
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.color_333436))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.FF3366))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.color_333436))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.color_333436))
                }
                R.id.rb_jy -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.FF3366))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.color_333436))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.color_333436))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.color_333436))
                }
                R.id.rb_qt -> {
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(getResources().getColor(R.color.color_333436))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(getResources().getColor(R.color.color_333436))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(getResources().getColor(R.color.color_333436))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(getResources().getColor(R.color.FF3366))
                }
            }
        }

        // A View keeps only one click listener, so this registration replaces the one set earlier
        // on iv_back; both of them finish the activity.
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_gray_back)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // The checks run in a fixed order. First the raw, untrimmed phone text must be exactly
            // 11 characters, or the phone-number toast shows. Then both trimmed fields must be
            // non-empty. For example, a valid 11-digit phone with a blank idea field reaches the
            // empty-content toast.
            if (findViewById<EditText>(R.id.et_phone).text.toString().length == 11) {
                // The trim lambda drops leading and trailing characters up to and including the
                // space character, so a field of only spaces or newlines counts as empty.
                if (!StringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).getText().toString().trim { it <= ' ' }) && !StringUtils.isEmpty(findViewById<EditText>(R.id.et_phone).getText().toString().trim { it <= ' ' })) {
                    if (findViewById<EditText>(R.id.et_phone).text.toString().length == 11) {

                        val feedBackBean = FeedbackBean()
                        feedBackBean.appSource = "ybldx"
                        feedBackBean.appVersion = AppUtils.getAppVersionName()
                        feedBackBean.deviceId = DeviceUtils.getUniqueDeviceId()
                        feedBackBean.content = findViewById<EditText>(R.id.et_idea).getText().toString().trim { it <= ' ' }
                        feedBackBean.contactInformation = findViewById<EditText>(R.id.et_phone).getText().toString().trim { it <= ' ' }
                        feedBackBean.feedbackType = feedbackType

                        // Nothing here waits for a reply; the result arrives later through
                        // resultText, which is observed in startObserve.
                        mViewModel.getFeedback(feedBackBean)
                    } else {
                        ToastUtils.showShort("反馈内容或者联系人不能为空")
                    }
                } else {
                    ToastUtils.showShort("反馈内容或者联系人不能为空")
                }
            } else {
                ToastUtils.showShort("请输入正确的手机号码")
            }
        }

        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showContact()
        }
    }


    /**
     * Stays null until the first showContact call, which creates the dialog. Every later call
     * reuses that same instance.
     */
    internal var mDialog: Dialog? = null
    private fun showContact() {
        if (null == mDialog) {
            mDialog = Dialog(this, R.style.ThemeDialogCustom)
        }
        // The content view and both click listeners are set again on every call, so each opening
        // inflates layout_contact afresh on the cached dialog.
        mDialog!!.setContentView(R.layout.layout_contact)
        mDialog!!.findViewById<View>(R.id.tv_close)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mDialog!!.dismiss()
                }
            })
        mDialog!!.findViewById<View>(R.id.tv_copy)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    var clipboard: ClipboardManager =
                        getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        // Copies fixed text under the label "Label" to the system clipboard,
                        // replacing its current primary clip. The confirmation toast then uses the
                        // application context.
                        val clipData = ClipData.newPlainText("Label", "123456789")
                        clipboard.setPrimaryClip(clipData)

                    Toast.makeText(getApplication(), "复制成功", Toast.LENGTH_SHORT).show()
                }
            })
        // A touch outside the dialog also dismisses it, in addition to tv_close.
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }



    override fun initVM(): FeedbackViewModel {
        // Koin's getViewModel resolves FeedbackViewModel from its definitions, scoped to this
        // activity.
        return getViewModel()
    }

    override fun startObserve() {
        // Any emitted value is shown as a toast and then the activity finishes, so every reply
        // from getFeedback closes the screen. Observing with this ties the subscription to the
        // activity's lifecycle.
        mViewModel.resultText.observe(this, object : Observer<String>{
            override fun onChanged(s: String?) {
                ToastUtils.showShort(s)
                finish()
            }
        })
    }


}
