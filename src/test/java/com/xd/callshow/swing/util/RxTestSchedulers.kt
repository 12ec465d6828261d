package com.xd.callshow.swing.util

import rx.Scheduler
import rx.plugins.RxJavaSchedulersHook
import rx.schedulers.Schedulers

/**
 * Test host for RxJava 1 (RxBinding's clicks in RxUtils.doubleClick): its own thread schedulers probe android.os.Build
 * through the JVM's class loader, outside Robolectric's sandbox, where that class cannot initialize. throttleFirst only
 * reads the clock, so the immediate scheduler serves.
 */
class RxTestSchedulers : RxJavaSchedulersHook() {
    /**
     * The immediate scheduler runs work on the calling thread, so no scheduler threads are
     * started.
     */
    override fun getComputationScheduler(): Scheduler = Schedulers.immediate()
    override fun getIOScheduler(): Scheduler = Schedulers.immediate()
    override fun getNewThreadScheduler(): Scheduler = Schedulers.immediate()
}
