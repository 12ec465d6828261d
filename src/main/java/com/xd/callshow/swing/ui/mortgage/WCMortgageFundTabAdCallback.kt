/*
 * A no-argument callback object; calling invoke has no effect at all.
 */
package com.xd.callshow.swing.ui.mortgage

object WCMortgageFundTabAdCallback : () -> Unit {
    override fun invoke() {
    }
}
