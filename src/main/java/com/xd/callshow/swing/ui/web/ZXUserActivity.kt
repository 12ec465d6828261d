/*
 * Shows one agreement page (user agreement, privacy policy, third-party SDK list or
 * personal-information list) in a WebView. The extra "url" holds an MMKV key naming which document
 * to show, not an address. onCreate fixes portrait, sets the status bar, reads the extras and
 * configures the WebView. It then either loads the address cached under that key or first fetches
 * the agreement list, which refreshes the cache and then loads. The header shows the loaded page's
 * own title.
 */
package com.xd.callshow.swing.ui.web

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.xd.callshow.swing.R
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.util.ActivityUtil
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_hkzx_user.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 用户协议 -- 隐私政策  页面
 */
class ZXUserActivity : AppCompatActivity() {
    /**
     * Set from the "type" extra, default 0. 0 always refetches the agreement list before loading;
     * any other value tries the cached address first.
     */
    private var mType = 0

    /** 目标路由  */
    private var mUrl: String? = null

    /** 标题  */
    private var mInitTitle: String? = null

    /**
     * Runs in lifecycleScope, so the request is cancelled when the activity is destroyed. Types 1,
     * 2, 7 and 8 are stored under their keys, and other types are ignored. A later entry of the
     * same type overwrites an earlier one, so the last one in the list wins.
     */
    private fun getAgreementList() {
        lifecycleScope.launch {
            try {
                val response = CoomonRetrofitClient(2).getService().getAgreementConfig()
                if (response.code == 200 && response.data != null) {
                    response.data!!.forEach {

                        // 隐私协议
                        if (it?.protocolType == 1)
                            MmkvUtil.set("privacy_agreement", it.protocolUrl)
                        // 用户协议
                        if (it?.protocolType == 2)
                            MmkvUtil.set("user_agreement", it.protocolUrl)
                        // 第三方 SKD 列表
                        if (it?.protocolType == 7)
                            MmkvUtil.set("sdk_list_agreement", it.protocolUrl)
                        // 个人信息收集列表
                        if (it?.protocolType == 8)
                            MmkvUtil.set("detailed_list_agreement", it.protocolUrl)
                    }
                }
            }catch (e:Exception){
                // Rethrowing cancellation stops a destroyed activity from going on to loadWebView.
                // Other failures are swallowed and fall through to the load below.
                if (e is CancellationException) throw e
            }
            // Runs after success, a non-200 code or a failed request alike. It uses whatever is
            // cached, including values saved on an earlier run.
            loadWebView()
        }
    }

    /**
     * Copies each page's document title into tv_title, so the header follows the loaded page.
     */
    val webChomrClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = title
        }
    }
    val webClien = object : WebViewClient() {

    }

    /**
     * Must run before any loadUrl so the first page uses these settings and clients.
     * initViewsAndEvents calls it before loading.
     */
    @SuppressLint("JavascriptInterface")
    private fun initWebView() {

        val webSet: WebSettings = webView.getSettings()

        // 让webview支持javascript
        webSet.setJavaScriptEnabled(true)

        // 设置不用系统浏览器打开,直接显示在当前Webview
        webView.setWebViewClient(webClien)
        webView.setWebChromeClient(webChomrClient)

        // 设置 缓存模式
        // 不使用缓存，只从网络加载
        webSet.setCacheMode(WebSettings.LOAD_NO_CACHE)
        // 设置可以支持缩放
        webSet.setSupportZoom(true)
        // 设置使用wide viewport模式加载页面
        webSet.setUseWideViewPort(true)
        // 设置排版算法为单一的列的方式呈现   SINGLE_COLUMN
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        // 设置是否显示缩放控件
        webSet.setDisplayZoomControls(true)
        // 设置WebView中字体的大小
        webSet.setDefaultFontSize(12)

    }

    private fun loadWebView() {
        val url = when (mUrl) {
            "user_agreement" ->
                if (!MmkvUtil.getString("user_agreement").isNullOrEmpty()
                ) MmkvUtil.getString("user_agreement") else "https://error/"

            "privacy_agreement" ->  /** 隐私协议  */
                if (!MmkvUtil.getString("privacy_agreement").isNullOrEmpty()
                ) MmkvUtil.getString("privacy_agreement") else "https://error/"

            "sdk_list_agreement" ->  //第三方SDK列表
                if (!MmkvUtil.getString("sdk_list_agreement").isNullOrEmpty()
                ) MmkvUtil.getString("sdk_list_agreement") else "https://error/"

            "detailed_list_agreement" ->  //个人信息收集清单
                if (!MmkvUtil.getString("detailed_list_agreement").isNullOrEmpty()
                ) MmkvUtil.getString("detailed_list_agreement") else "https://error/"

            else -> "https://error/"
        }
        webView?.loadUrl(url)
    }


    /**
     * 设置布局id
     */
    fun setLayoutId(): Int {
        return R.layout.activity_hkzx_user
    }

    /**
     * 通过Bundle获取传值
     *
     * @param extras
     */
    fun getBundleExtras(extras: Bundle) {
        // Absent extras become "" and 0. An empty key matches no branch, so on the fetch path it
        // ends at the error address.
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
        mType = extras.getInt("type", 0)
    }

    /**
     * 初始化通过传值的数据
     */
    fun initData() {
        // If the activity starts without extras, mUrl stays null and mType stays 0, so the fetch
        // path runs.
        val intent = intent
        val b = intent.extras
        b?.let {
            getBundleExtras(it)
        }
        //逻辑代码
        initViewsAndEvents()
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
    }

    fun initLisenter() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    fun initViewsAndEvents() {
        //沉浸式
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this, true)
        initWebView()
        // For example, type 1 with key "user_agreement" already cached loads it at once with no
        // request. If the cache is empty, it fetches first. A key outside the four listed loads
        // nothing on this path.
        if (mType == 0) {
            getAgreementList()
        } else {
            when (mUrl) {
                "user_agreement" ->
                    if (!MmkvUtil.getString("user_agreement").isNullOrEmpty()
                    ) webView?.loadUrl(MmkvUtil.getString("user_agreement")) else getAgreementList()

                "privacy_agreement" ->  /** 隐私协议  */
                    if (!MmkvUtil.getString("privacy_agreement").isNullOrEmpty()
                    ) webView?.loadUrl(MmkvUtil.getString("privacy_agreement")) else getAgreementList()

                "sdk_list_agreement" ->  //第三方SDK列表
                    if (!MmkvUtil.getString("sdk_list_agreement").isNullOrEmpty()
                    ) webView?.loadUrl(MmkvUtil.getString("sdk_list_agreement")) else getAgreementList()

                "detailed_list_agreement" ->  //个人信息收集清单
                    if (!MmkvUtil.getString("detailed_list_agreement").isNullOrEmpty()
                    ) webView?.loadUrl(MmkvUtil.getString("detailed_list_agreement")) else getAgreementList()
            }
        }
        initLisenter()
    }


    /**
     * setContentView has to come before initData, because the synthetic views webView and rl_top
     * must already exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // The catch keeps a failed orientation request from aborting the rest of onCreate.
        try {
            //禁止横屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        ActivityUtil.getInstance().appendActivity(this)
        initImmersionBar()
        initData()
    }

    /**
     * Clears and destroys the WebView after the activity is destroyed; any exception here is
     * ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            webView!!.removeAllViews()
            webView!!.destroy()
        } catch (e: Exception) {
        }
    }

    /**
     * The back key closes the page instead of stepping back through the WebView's history.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onResume() {
        super.onResume()
        // resumeTimers acts on JavaScript timers for every WebView in the process, not just this
        // one.
        webView.resumeTimers()
        webView.onResume()
    }
}
