/*
 * Sets up each process of the app and shares a few objects with the rest of the code. onCreate
 * stores the application context, starts MMKV and the channel lookup, and gives each non-main
 * process its own WebView data suffix. It then returns early unless the process name equals
 * basePackageName. Only that process starts Koin, shows the front notification, registers its
 * lifecycle callbacks, saves the channel and, once the agreement is accepted, starts Umeng.
 * HolderProvider builds one Holder on first request and keeps it in the private holder field.
 */
package com.xd.callshow.swing.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.xd.callshow.swing.service.ZXFrontNotify
import com.xd.callshow.swing.util.ChannelUtil
import com.xd.callshow.swing.util.MmkvUtil
import app.calls.core.util.ext.AgreementStore
import common.base.app.setup.di.appModule
import common.media.cache.Holder
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class ZXMyApplication : Application(), LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Stays null until HolderProvider first asks for it; onCreate never builds it.
     */
    private var holder: Holder? = null
    @JvmField val basePackageName = "com.xd.callshow.swing"


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the process-name check, so every process can read it; reading it before this
        // line throws, because of Delegates.notNull.
        contextProperty = applicationContext
        MMKV.initialize(this)
        ChannelUtil.getChannel(this)
        if (Build.VERSION.SDK_INT >= 28) {
            val processName: String? = readProcessName(this)
            if (packageName != processName) {
                // each extra process needs its own WebView data directory
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        // Any process whose name differs from basePackageName stops here, so none of the setup
        // below runs in it.
        if (!TextUtils.equals(basePackageName, readProcessName(this))) {
            return
        }
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@ZXMyApplication)
            modules(appModule)
        }

        ZXFrontNotify.showNotification(this)
        registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        saveChannel()

        // Without the accepted agreement, Umeng is not set up during start.
        if (AgreementStore.agreementStatus) {
            initAnalytics()
        }
    }

    /**
     * On API 28+ this uses Application.getProcessName; older versions read the first line of
     * /proc/self/cmdline. It returns null if the read fails.
     */
    fun readProcessName(context: Context?): String? {
        if (Build.VERSION.SDK_INT >= 28) return getProcessName()
        try {
            val br = BufferedReader(FileReader(File("/proc/self/cmdline")))
            val line: String = br.use { it.readLine() }
            return line.trim { it <= ' ' }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

        companion object{
            var contextProperty : Context by Delegates.notNull()
        }


    object HolderProvider {
        /**
         * 获取到 Holder 缓存实例
         *
         * @param context 上下文
         * @return 返回的缓存实例
         */
        fun getOrCreateHolder(context: Context): Holder {
            // The application context must be a ZXMyApplication, or this cast throws
            // ClassCastException.
            val application = context.applicationContext as ZXMyApplication
            var holder = application.holder
            // The first call creates the Holder and stores it; later calls return the stored
            // instance.
            if (holder == null) {
                holder = application.createHolder()
                application.holder = holder
            }
            return holder
        }
    }

    private fun createHolder(): Holder {
        val builder = Holder.Builder(this)

        // 1024 * 1024 * 1024 = 1,073,741,824 is passed as a Long.
        builder.setMaxSize(1024 * 1024 * 1024L)

        builder.setMaxCount(100)
        return builder.build()
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    /**
     * 友盟
     */
    fun initAnalytics() {
        // preInit runs before init, and both get the same channel.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", ChannelUtil.getChannel(this))
        UMConfigure.init(
            this,
            "YOUR_UMENG_APPKEY",
            ChannelUtil.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        UMConfigure.setProcessEvent(true)
    }

    private fun saveChannel() {
        // Runs on every main-process start and overwrites the value stored earlier under this key.
        MmkvUtil.set("dst_chl", ChannelUtil.getChannel(this))
    }

}
