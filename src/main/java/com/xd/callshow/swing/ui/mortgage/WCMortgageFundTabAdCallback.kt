package com.xd.callshow.swing.ui.mortgage

object WCMortgageFragmentInitViewClosure1x2 : () -> Unit {
    override fun invoke() {
    }
}
