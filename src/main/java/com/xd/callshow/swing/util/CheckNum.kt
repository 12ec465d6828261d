/*
 * Tells whether a string is an Int or a Double written with a dot, so "1e5" counts as neither.
 * isNumber tries isInteger first, then isDouble.
 */
package com.xd.callshow.swing.util

object CheckNum {
    /**
     * 判断字符串是否是浮点数
     */
    private fun isDouble(value: String): Boolean {
        try {
            value.toDouble()
            if (value.contains(".")) {
                return true
            }
            return false
        } catch (e: NumberFormatException) {
            return false
        }
    }

    /**
     * 判断字符串是否是整数
     */
    private fun isInteger(value: String): Boolean {
        return try {
            value.toInt()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * 判断字符串是否是整数或浮点数
     */
    fun isNumber(str: String?): Boolean {
        // A null argument throws NullPointerException here instead of returning false.
        return isInteger(str!!) || isDouble(str)
    }
}
