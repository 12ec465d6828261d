/*
 * Wraps one message string; getInstance is the only way to build one, and it returns a new object
 * each call.
 */
package com.xd.callshow.swing.model

/**
 * EventBus 消息："setCallPhone"、"pickUp"、"hangUp"
 */
class MessageWrap private constructor(val message: String) {
    companion object {
        @JvmStatic
        fun getInstance(message: String) = MessageWrap(message)
    }
}
