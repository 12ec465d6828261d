package com.xd.callshow.swing.ui.mortgage

object WCMortgageFragmentInitViewClosure1x3 : () -> Unit {
    override fun invoke() {
    }
}
