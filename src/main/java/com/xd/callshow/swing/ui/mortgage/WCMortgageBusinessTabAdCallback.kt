/*
 * A no-argument callback object whose invoke does nothing when called.
 */
package com.xd.callshow.swing.ui.mortgage

object WCMortgageBusinessTabAdCallback : () -> Unit {
    override fun invoke() {
    }
}
