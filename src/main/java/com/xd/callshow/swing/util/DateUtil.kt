/*
 * Parses with a fresh SimpleDateFormat per call; null or unparseable input gives null rather than
 * an exception.
 */
package com.xd.callshow.swing.util

import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {
    /** 按 pattern 把字符串转成日期，转不了时返回 null */
    fun strToDate(str: String?, pattern: String): Date? {
        return try {
            SimpleDateFormat(pattern).parse(str)
        } catch (e: Exception) {
            null
        }
    }
}
