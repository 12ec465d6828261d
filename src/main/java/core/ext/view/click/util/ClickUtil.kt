package core.ext.view.click.util

import android.view.View
import app.calls.core.util.ext.click

// the dialogs' static form of the project's View.click extension
fun setClickListener(view: View?, block: (View) -> Unit) {
    // On a null view nothing is registered and block never runs.
    view?.click(block)
}
