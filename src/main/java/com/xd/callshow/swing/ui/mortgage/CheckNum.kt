/*
 * Checks whether a string parses as an Int or Double; isNumber tries the integer parse first, then
 * the decimal one.
 */
package com.xd.callshow.swing.ui.mortgage

object CheckNum {
    /**
     * 判断字符串是否是整数
     */
    private fun isInteger(value: String): Boolean {
        try {
            value.toInt()
            return true
        } catch (e: NumberFormatException) {
        }
        return false
    }

    /**
     * 判断字符串是否是浮点数
     */
    private fun isDouble(value: String): Boolean {
        try {
            value.toDouble()
            // Parsable text without a dot, such as "1e3" or "NaN", is rejected here.
            if (value.contains(".")) return true
        } catch (e: NumberFormatException) {
        }
        return false
    }

    /**
     * 判断字符串是否是数字
     */
    fun isNumber(value: String): Boolean {
        return isInteger(value) || isDouble(value)
    }
}
