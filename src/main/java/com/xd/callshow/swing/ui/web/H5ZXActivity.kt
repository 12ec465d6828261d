/*
 * Hosts one WebView that loads the URL from the launching intent's extras and copies each page
 * title into the toolbar text view. initData reads the extras, then initViewsAndEvents sets the
 * status bar, configures the WebView, loads the URL and wires the back button, so the extras must
 * be read before the load. The WebViewClient writes the saved token into localStorage for pages
 * whose scheme and authority match WebHelper.VIP_URL, sends payment URLs through special handling,
 * and keeps a redirect_url that onResume loads whenever the activity comes back. Page scripts can
 * close the activity with RESULT_OK through the JavaScript bridge named "android".
 */
package com.xd.callshow.swing.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.util.SPUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.xd.callshow.swing.util.ToastUtils

class H5ZXActivity() : BaseZXActivity() {

    /**
     * Taken from the redirect_url query parameter of a matched payment URL; it is never cleared,
     * so once set onResume loads it on every resume, not only the first.
     */
    private var redirect_url: String? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun initView(bundle: Bundle?) {
    }

    /**
     * With no extras, mUrl stays null and initViewsAndEvents skips the initial load.
     */
    override fun initData() {
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            getBundleExtras(extras)
        }
        initViewsAndEvents()
    }

    private var mUrl: String? = null
    private var mInitTitle: String? = null


    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        val setting = findViewById<WebView>(R.id.webView).settings
        setting.javaScriptEnabled = true
        setting.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = webClien
        findViewById<WebView>(R.id.webView).webChromeClient = webChomrClient
        setting.javaScriptCanOpenWindowsAutomatically = true
        // LOAD_CACHE_ELSE_NETWORK serves cached content even when it has expired, so pages can
        // show stale data until the cache is gone.
        setting.cacheMode = (WebSettings.LOAD_CACHE_ELSE_NETWORK)
        setting.setSupportZoom(true)
        setting.useWideViewPort = true
        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        setting.displayZoomControls = true
        setting.defaultFontSize = 12

        //判断系统版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is switched on only when the app's manifest marks
            // it debuggable.
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // Exposes this activity's @JavascriptInterface methods, here only goMain, to page scripts
        // as window.android.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "android")
    }


    //前端进入会员页跳转
    @JavascriptInterface
    fun goMain() {
        // A caller that used startActivityForResult receives RESULT_OK with an empty Intent.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    val webClien: WebViewClient = object : WebViewClient(){

            override fun onPageFinished(view: WebView?, url: String?) {
                // token 只写入本应用自己的页面
                val page = Uri.parse(url ?: ""); val own = Uri.parse(WebHelper.VIP_URL)
                if (page.scheme != own.scheme || page.authority != own.authority) return

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The reload fires onPageFinished again; because isLoad is already true then,
                    // the token is written and the page reloaded only once per activity.
                    if (!isLoad) {
                        findViewById<WebView>(R.id.webView).evaluateJavascript(
                            "window.localStorage.setItem('token','${
                                SPUtils.getInstance().getString("token")
                            }');", null
                        );
                        findViewById<WebView>(R.id.webView).reload()
                        isLoad = true
                    }
                } else {
                    // This branch neither reads nor sets isLoad, so the token write and reload run
                    // on every finished page of the matching origin.
                    findViewById<WebView>(R.id.webView).loadUrl(
                        "javascript:(function(" +
                                "{" + "window.localStorage.setItem('token','${
                                    SPUtils.getInstance().getString(
                                        "token"
                                    )
                                }')" + "})()"
                    )
                    findViewById<WebView>(R.id.webView).reload()
                }

            }

            override fun onReceivedSslError(
                view: WebView?,
                sslErrorHandler: SslErrorHandler,
                error: SslError?,
            ) {

                sslErrorHandler.cancel()//证书校验失败时取消加载
            }



            // Every path returns true, so the WebView never navigates on its own; ordinary URLs
            // are loaded explicitly in the else branch.
            override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
                try {
                    if (url.contains("https://wx.tenpay.com/cgi-bin")) {
                        val uri = Uri.parse(url)
                        //拿到url 中的重定向地址，返回app时加载
                        val queryParameter = uri.getQueryParameter("redirect_url")
                        redirect_url = queryParameter
                        var map = HashMap<String, String>()
                        // The payment page is loaded with a fixed Referer pointing at this app's
                        // web origin.
                        map.put("Referer", "https://app.example/yql/")
                        findViewById<WebView>(R.id.webView).loadUrl(
                            url,
                            map
                        );

                        return true
                    } else if (url.contains("weixin://wap/pay?")) {
                        // Hands the payment-scheme URL to whichever activity handles it; if none
                        // does, startActivity throws, and the catch below shows a toast and goes
                        // back.
                        var intent = Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url))
                        startActivity(intent)
                        return true
                    } else {
                        findViewById<WebView>(R.id.webView).loadUrl(url)
                    }

                } catch (e: Exception) {
                    ToastUtils.showShort("检测到您还未安装微信")
                    findViewById<WebView>(R.id.webView).goBack()

                }
                return true;
            }
        }


    /**
     * Scans every installed package for an exact package-name match; returns false when the list
     * is null or nothing matches.
     */
    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager = context.getPackageManager()// 获取packagemanager
        val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }

    val webChomrClient: WebChromeClient = object : WebChromeClient() {
            // 获取Web页中的title用来设置自己界面中的title
            // 当加载出错的时候，比如无网络，这时onReceiveTitle中获取的便是：找不到网页
            // 因此建议当触发onReceiveError时不要使用获取到的title
            override fun onReceivedTitle(webView: WebView?, s: String?) {
                super.onReceivedTitle(webView, s)
                findViewById<TextView>(R.id.tv_title).setText(s)
            }
        }

    /**
     * Per-activity flag; starting false lets the first matching page finish write the token.
     */
    var isLoad = false

    fun getBundleExtras(extras: Bundle) {
        // Missing keys become empty strings, which TextUtils.isEmpty treats the same as no URL.
        mUrl = extras.getString(WebHelper.ARG_URL, "")
        mInitTitle = extras.getString(WebHelper.ARG_TITLE, "")
    }

    fun initViewsAndEvents() {
        // 沉浸状态栏
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)

        // Must run before loadUrl so settings, clients and the bridge are in place for the first
        // page.
        initWebView()

        if (!TextUtils.isEmpty(mUrl)) {
            findViewById<WebView>(R.id.webView).loadUrl(mUrl!!)
        }
        initLisenter()

    }

    fun initLisenter() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }


    override fun finish() {
        super.finish()
        // The callback is a static companion field, so clearing it here affects every instance; a
        // callback set through setWebLoadCallBack lasts only until some instance finishes.
        webLoadCallBack = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 点击返回按钮时关闭页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key always finishes, even when the WebView has history, and the event is
            // still passed to super.
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

        // resumeTimers acts on JavaScript timers for all WebViews in the process, not just this
        // one.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
        if (!TextUtils.isEmpty(redirect_url)) {
            findViewById<WebView>(R.id.webView).loadUrl(redirect_url!!)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            val webView = findViewById<WebView>(R.id.webView)
            // Child views are removed before destroy; any exception from teardown is ignored so
            // onDestroy completes.
            webView.removeAllViews()
            webView.destroy()
        } catch (e: java.lang.Exception) {
        }
    }


    companion object {

        /**
         * Static, so one value is shared by all instances and outlives each of them until finish
         * sets it to null.
         */
        private var webLoadCallBack: WebHelper.WebLoadCallBack? = null


        @JvmStatic
        fun setWebLoadCallBack(webLoadCallBack: WebHelper.WebLoadCallBack?) {
            this.webLoadCallBack = webLoadCallBack
        }
    }
}
