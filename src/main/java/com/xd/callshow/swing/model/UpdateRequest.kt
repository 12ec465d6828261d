/*
 * Request fields: app source, channel name and config key, all nullable strings.
 */
package com.xd.callshow.swing.model

class UpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
