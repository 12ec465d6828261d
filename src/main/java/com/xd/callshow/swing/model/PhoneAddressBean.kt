/*
 * Number-location reply: an int code plus optional province, city and sp strings.
 */
package com.xd.callshow.swing.model

class PhoneAddressBean {
    var code: Int = 0
    var data: Data? = null

    class Data {
        var province: String? = null
        var city: String? = null
        var sp: String? = null
    }
}
