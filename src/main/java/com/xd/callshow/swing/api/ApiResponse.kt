/*
 * Wraps server replies in a status code, a message and an optional payload.
 */
package com.xd.callshow.swing.api

data class ApiResponse<T>(
    val code: Int,
    val message: String,
    var data: T?
) {
    fun apiData(): T {
        // Only 200 counts as success; any other code is thrown as ApiException carrying the
        // server's code and message.
        if (code != 200) {
            throw ApiException(code, message)
        } else {
            return data as T
        }
    }
}
