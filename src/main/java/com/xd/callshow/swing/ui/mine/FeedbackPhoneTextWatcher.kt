/*
 * Implements TextWatcher with all three callbacks left empty, so attaching it to a text field has
 * no effect on edits.
 */
package com.xd.callshow.swing.ui.mine

import android.text.Editable
import android.text.TextWatcher

class FeedbackPhoneTextWatcher : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable) {

    }
}
