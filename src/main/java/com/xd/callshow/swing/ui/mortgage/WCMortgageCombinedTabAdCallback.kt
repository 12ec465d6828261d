/*
 * A no-argument callback object whose invoke body is empty, doing nothing.
 */
package com.xd.callshow.swing.ui.mortgage

object WCMortgageCombinedTabAdCallback : () -> Unit {
    override fun invoke() {
    }
}
