/*
 * Outcome holder: Success with possibly null data, or Error with an exception.
 */
package com.xd.callshow.swing.model

sealed class ResultData<out T> {
    data class Success<out T>(val data: T?) : ResultData<T>()
    data class Error(val exception: Exception) : ResultData<Nothing>()
}
