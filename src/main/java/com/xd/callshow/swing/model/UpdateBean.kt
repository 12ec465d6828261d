/*
 * Config reply: an int status, default 0, plus a nullable configValue string.
 */
package com.xd.callshow.swing.model

class UpdateBean {
    var status: Int = 0
    var configValue: String? = null
}
