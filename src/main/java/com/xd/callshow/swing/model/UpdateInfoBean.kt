/*
 * Version update details, all strings: versionId, versionBody, downloadUrl and mustUpdate.
 */
package com.xd.callshow.swing.model

class UpdateInfoBean {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var mustUpdate: String? = null
}
