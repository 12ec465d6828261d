/*
 * True for null, an empty CharSequence or an empty Collection; any other type is empty only when
 * null.
 */
package com.xd.callshow.swing.util

object ObjectUtils {
    fun isEmpty(obj: Any?): Boolean = obj == null || (obj is CharSequence && obj.isEmpty()) || (obj is Collection<*> && obj.isEmpty())
}
