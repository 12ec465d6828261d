package com.xd.callshow.swing.ui.mortgage

object WCMortgageFragmentInitViewClosure1x1 : () -> Unit {
    override fun invoke() {
    }
}
