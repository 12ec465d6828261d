/*
 * Carries the server's status code and message when a response is not successful.
 */
package com.xd.callshow.swing.api

class ApiException(var code: Int, override var message: String) : RuntimeException()
