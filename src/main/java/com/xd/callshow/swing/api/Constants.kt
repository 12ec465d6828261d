/*
 * Holds base URLs and the type codes that getHost maps to them.
 */
package com.xd.callshow.swing.api

const val PhoneAddressUrl="https://cx.shouji.360.cn/"
const val newUrl="http://app-api.example/"
const val debugUrl="http://t-app-api.example/"
const val BaseVideoUrl="https://api.kuyinyun.com/"
const val bd_api="https://aip.baidubce.com/"
const val IS_DEBUG=false
/**
 * Picks a base URL by type code. Any code other than the four handled leaves host unassigned, so
 * returning it throws UninitializedPropertyAccessException.
 */
fun getHost(type: Int): String {
    lateinit var host: String
    when (type) {
        OTHER_URL -> host = bd_api
        NEW_URL -> host = newUrl
        VIDEO_URL -> host = BaseVideoUrl
        PHONE_ADDRESS_URL -> host = PhoneAddressUrl
    }
    return host
}

const val NEW_URL = 2
const val OTHER_URL = 6
const val VIDEO_URL = 4
const val PHONE_ADDRESS_URL = 5
