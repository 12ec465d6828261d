/*
 * A time value with a check flag, unchecked by default.
 */
package com.xd.callshow.swing.model

data class TimeItem(var time: Int, var isCheck: Boolean = false)
