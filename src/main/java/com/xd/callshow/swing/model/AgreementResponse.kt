/*
 * Holds a protocol record's source, type, channel and URL, all nullable.
 */
package com.xd.callshow.swing.model

class AgreementResponse {
    var appSource: String? = null
    var protocolType: Int? = null
    var channel: String? = null
    var protocolUrl: String? = null
}
