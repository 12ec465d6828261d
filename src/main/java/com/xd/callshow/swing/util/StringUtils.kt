/*
 * Null or zero-length counts as empty; blank text doesn't.
 */
package com.xd.callshow.swing.util

object StringUtils {
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.isEmpty()
}
