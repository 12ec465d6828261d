package com.xd.callshow.swing.ui.huoshan.page

class LzpxfActivityLoadHuoShanOnErrorClosure2x1(private val callback: LzpxfActivityLoadHuoShanClosure2) :Runnable {

    override fun run() {
        callback.activity.unLoading(false)
    }
}
