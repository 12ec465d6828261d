package com.xd.callshow.swing.util

import rx.plugins.RxJavaPlugins
import rx.plugins.RxJavaSchedulersHook
import rx.schedulers.Schedulers
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

/**
 * RxUtils.doubleClick 用 rx1 的 throttleFirst(2s, computation)。rx1 的默认调度器在 Robolectric 里建不起来
 * （它用系统类加载器读 android.os.Build），测试里换成一个可拨动的时钟。
 */
class RxClock {
    private val clock = TestScheduler()

    fun install() {
        RxJavaPlugins.getInstance().reset()
        RxJavaPlugins.getInstance().registerSchedulersHook(object : RxJavaSchedulersHook() {
            override fun getComputationScheduler() = clock
            override fun getIOScheduler() = clock
            override fun getNewThreadScheduler() = clock
        })
        Schedulers.reset()
    }

    /** 过了防连点的 2 秒 */
    fun pass() = clock.advanceTimeBy(3, TimeUnit.SECONDS)

    fun uninstall() {
        RxJavaPlugins.getInstance().reset()
        Schedulers.reset()
    }
}
